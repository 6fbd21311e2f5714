package api.responses

import api.models.ApiRide
import api.models.CancellationReason
import api.models.Document
import api.models.Location
import api.models.PaymentMethodDto
import api.models.PaymentMethodDto.PaymentMethodDetails.DetailsType
import api.models.RideState
import api.product.mapping.PaymentMethod
import com.dormeria.lib.api.v1.models.ApiBody
import com.dormeria.lib.api.v1.models.ApiLocation
import com.squareup.moshi.Moshi
import kotlinx.datetime.toKotlinInstant
import result.Result2

/** A page of the passenger's booked rides (GET /api/passenger/rides), with the page data the API sends beside it. */
data class RideResponse(val rides: List<BookedRide>, val meta: ApiBody.Meta?)

/** The page data of a loaded rides page. */
val Result2.Success<RideResponse>.meta: ApiBody.Meta? get() = data.meta

/**
 * A booked ride of the list: the ride, the product it was booked for, its places, the series it
 * belongs to, its note (a link its more sheet opens) and how it is paid.
 */
data class BookedRide(
    val id: String,
    val state: RideState,
    val cancellationReason: CancellationReason?,
    val productId: String,
    val origin: Location,
    val destination: Location,
    val pickup: Location?,
    val eldeZoId: String?,
    val note: String?,
    val isCancellable: Boolean,
    val showPublicTransportTicketRequiredReminder: Boolean,
    val payment: PaymentMethod,
    val name: String? = null,
) {
    companion object {
        /** Reads a ride of the rides list from its JSON object [json]. */
        fun fromJson(json: Map<String, Any?>, moshi: Moshi): BookedRide {
            val ride = moshi.adapter(ApiRide::class.java).fromJsonValue(json)!!.toDomain()
            val locations = moshi.adapter(ApiLocation::class.java)
            fun location(name: String) = json[name]?.let { locations.fromJsonValue(it)!!.toLocation() }
            return BookedRide(
                id = ride.id,
                state = ride.state,
                cancellationReason = ride.cancellationReason,
                productId = json["product_id"] as String,
                origin = location("origin")!!,
                destination = location("destination")!!,
                pickup = location("pickup"),
                eldeZoId = json["ride_series_id"] as String?,
                note = json["note"] as String?,
                isCancellable = json["is_cancellable"] == true,
                showPublicTransportTicketRequiredReminder = json["show_public_transport_ticket_required_reminder"] == true,
                payment = paymentOf(json["payment"] as Map<*, *>?, ride.paymentMethod),
                name = json["name"] as String?,
            )
        }

        /** The ride's [payment] by the [method] it is paid with: a card by its label, cash (or a method not named) by the amount, another by both. */
        private fun paymentOf(payment: Map<*, *>?, method: PaymentMethodDto?): PaymentMethod {
            val type = method?.details?.type
            val amount = (payment?.get("amount") as Number?)?.toInt()
            return when {
                payment == null -> PaymentMethod.PaymentMethodNone
                type == DetailsType.CREDIT_CARD -> PaymentMethod.PaymentMethodCard(method?.details?.number.orEmpty())
                amount == null -> PaymentMethod.PaymentMethodUnknown
                type == null || type == DetailsType.CASH -> PaymentMethod.PaymentMethodCash(amount, payment["currency"] as String,
                    Document.Type.valueOf((payment["document_type"] as String).uppercase()))
                else -> PaymentMethod.PaymentMethodOther(amount, payment["currency"] as String,
                    Document.Type.valueOf((payment["document_type"] as String).uppercase()), method!!)
            }
        }
    }
}

@Suppress("DEPRECATION")
internal fun ApiLocation.toLocation() = Location(
    latitude = lat, longitude = lng, streetName = streetName, city = city, country = country,
    streetNumber = streetNumber, locationName = locationName, postalCode = postalCode, county = county,
    type = type, time = time?.toKotlinInstant(), waypointType = waypointType, stationId = stationId,
    walkingDuration = walkingDuration, walkingTrack = walkingTrack, station = station,
    displayTimes = displayTimes.map { it.toKotlinInstant() },
)
