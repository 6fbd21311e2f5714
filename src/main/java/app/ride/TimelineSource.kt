package app.ride

import android.content.res.Resources
import api.models.Location
import api.product.mapping.Availability
import api.product.mapping.RideStatus
import app.formatting.AddressFormatter
import app.ride2.Fare
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/** What the ride's status message is made from: a ready ride's status, pick-up and drop-off times, drop-off place and fare. */
internal class TimelineSource(
    val status: RideStatus,
    val now: Instant,
    val timezone: ZoneId,
    val summary: Availability,
    val stops: Location?,
    val route: Availability,
    val clause: Fare?,
    val addressFormatter: AddressFormatter,
    val resources: Resources,
)

// Calendar days in the ride's time zone from now's day to the given time's day (now when missing).
internal fun daysBetween(date: Instant?, now: Instant, timezone: ZoneId): Int =
    ChronoUnit.DAYS.between(now.atZone(timezone).toLocalDate(), (date ?: now).atZone(timezone).toLocalDate()).toInt()
