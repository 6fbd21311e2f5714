package app.eldezo.headline

import api.models.Location
import api.responses.BookedRide
import com.squareup.moshi.Moshi
import java.time.Instant
import kotlinx.datetime.toJavaInstant

/**
 * A ride series as its headline reads it (GET /api/passenger/ride_series/{id}): the booked rides of
 * the series, the first of them the [baseRideId], and one [EldeZoRide] per date the series repeats on.
 */
data class RideSeries(
    val id: String,
    val baseRideId: String,
    val rides: List<BookedRide>,
    val seriesRides: List<EldeZoRide>,
    val isCancellable: Boolean,
) {
    /** A date of the series; [rideId] is the ride booked for it once the series is [processed]. */
    data class EldeZoRide(
        val rideId: String?,
        val date: Instant,
        val processed: Boolean,
        val accepted: Boolean?,
        val confirmed: Boolean?,
    )

    companion object {
        /** Reads a ride series from its JSON object [json]. */
        @Suppress("UNCHECKED_CAST")
        fun fromJson(json: Map<String, Any?>, moshi: Moshi) = RideSeries(
            id = json["id"] as String,
            baseRideId = json["base_ride_id"] as String,
            rides = (json["booked_rides"] as List<*>).map { BookedRide.fromJson(it as Map<String, Any?>, moshi) },
            seriesRides = (json["series_rides"] as List<*>).map { it as Map<*, *> }.map {
                EldeZoRide(it["ride_id"] as String?, Instant.parse(it["date"] as String), it["processed"] == true,
                    it["accepted"] as Boolean?, it["confirmed"] as Boolean?)
            },
            isCancellable = json["is_cancellable"] == true,
        )
    }
}

/** The times the ride is at this place (the headline's name for [Location.time]). */
val Location.times: List<Instant> get() = listOfNotNull(time?.toJavaInstant())
