package app.ride

import android.content.res.Resources
import api.product.mapping.Availability
import api.product.mapping.RideStatus
import app.time.ApiResponse
import app.time.TimeFormatter3
import java.time.Instant
import java.time.ZoneId

/** What the status screen's timeline header is made from: a ready ride's status and times, now and the formatters. */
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
