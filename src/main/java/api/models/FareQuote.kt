/*
 * Holds a passenger's ride series and builds it from a JSON object that has already been parsed
 * into maps. fromJson sends origin and destination through Moshi's ApiLocation adapter and then
 * toLocation, and casts each ride's fields out of its map. id, origin, destination, rides, and
 * each ride's ids and date list are required.
 */
package api.models

import api.responses.toLocation
import com.dormeria.lib.api.v1.models.ApiLocation
import com.squareup.moshi.Moshi
import kotlinx.datetime.Instant

/** A ride series of the passenger (GET /api/passenger/ride_series): its route and its rides, each with the dates it repeats on. */
data class FareQuote(
    val seriesId: String,
    val origin: Location,
    val destination: Location,
    val rides: List<Ride>,
) {
    /**
     * One ride of the series: its own ids, booking id, and the extra dates it repeats on.
     */
    data class Ride(
        val seriesId: String,
        val productId: String,
        val additionalDates: List<Instant>,
        val isCancellable: Boolean,
        val rideId: String,
        val bookingId: String,
        val isVoucherEligible: Boolean,
    )

    companion object {
        /** Reads a ride series from its JSON object [json]. */
        fun fromJson(json: Map<String, Any?>, moshi: Moshi): FareQuote {
            // Turns the raw origin and destination values into API locations.
            val locations = moshi.adapter(ApiLocation::class.java)
            // A null origin or destination fails the !!. Each additional date must be an ISO-8601
            // string for Instant.parse. is_cancellable and is_voucher_eligible are true only for
            // JSON true, so a missing or null value gives false.
            return FareQuote(
                seriesId = json["id"] as String,
                origin = locations.fromJsonValue(json["origin"])!!.toLocation(),
                destination = locations.fromJsonValue(json["destination"])!!.toLocation(),
                rides = (json["rides"] as List<*>).map { it as Map<*, *> }.map { ride ->
                    Ride(
                        seriesId = ride["ride_series_id"] as String,
                        productId = ride["product_id"] as String,
                        additionalDates = (ride["additional_dates"] as List<*>).map { Instant.parse(it as String) },
                        isCancellable = ride["is_cancellable"] == true,
                        rideId = ride["id"] as String,
                        bookingId = ride["booking_id"] as String,
                        isVoucherEligible = ride["is_voucher_eligible"] == true,
                    )
                },
            )
        }
    }
}
