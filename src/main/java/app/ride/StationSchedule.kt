package app.ride

import java.time.Duration
import java.time.Instant
import kotlinx.datetime.Instant as InstantValue
import kotlinx.datetime.toJavaInstant

// Whether the ride is at the station within two hours of now, before or after, so that its public
// transport schedule is worth showing; a station without a time is not.
internal fun isWithinTwoHours(stationId: String, now: Instant, time: InstantValue?): Boolean =
    time != null && Duration.between(now, time.toJavaInstant()).abs() <= Duration.ofHours(2)
