package app.booking.model

import api.models.Ride
import datetime.Instant2

/**
 * Nothing here requires startDate to precede endDate.
 */
data class EldeZo(
    val userEnabled: Boolean,
    val dates: List<Ride.ActiveUntil>,
    val startDate: Instant2,
    val endDate: Instant2,
)
