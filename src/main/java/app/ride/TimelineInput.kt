package app.ride

import android.content.res.Resources
import api.product.mapping.Availability
import api.product.mapping.RideStatus
import java.time.Instant as Instant2
import app.time.TimeFormatter
import app.time.TimeRangeFormatter
import java.time.ZoneId

/**
 * Inputs for building one timeline header; the mapping functions read the clock, zone and
 * formatters only from these fields.
 */
internal class TimelineInput(
    val rideStatus: RideStatus,
    val now: Instant2,
    val timezone: ZoneId,
    val pickupTimes: Availability,
    val dropoffTimes: Availability,
    val label: String?,
    val timeFormatter: TimeFormatter,
    val timeRangeFormatter: TimeRangeFormatter,
    val resources: Resources,
)
