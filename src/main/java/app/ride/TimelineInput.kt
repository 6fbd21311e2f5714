/*
 * Carries a ready ride's status, the current instant and zone, pick-up and drop-off availability,
 * verification code and formatters for the timeline header functions.
 */
package app.ride

import android.content.res.Resources
import api.product.mapping.Availability
import api.product.mapping.RideStatus
import app.time.ApiResponse
import app.time.TimeFormatter3
import java.time.Instant
import java.time.ZoneId

internal class TimelineInput(
    val rideStatus: RideStatus,
    val now: Instant,
    val timezone: ZoneId,
    val pickupTimes: Availability,
    val dropoffTimes: Availability,
    val label: String?,
    val timeFormatter: TimeFormatter3,
    val timeRangeFormatter: ApiResponse,
    val resources: Resources,
)
