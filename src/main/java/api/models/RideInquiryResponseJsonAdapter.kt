/*
 * Parses a ride inquiry reply in two passes: the whole body is read into a generic map, then
 * acceptance, rejection and each payment are picked out by key, with nested area and money values
 * handed to Moshi's own adapters through fromJsonValue.
 */
package api.models

import com.dormeria.lib.api.v1.models.ApiArea
import com.dormeria.lib.api.v1.models.ApiMoney
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import kotlinx.datetime.Instant

/** Reads RideInquiryResponse as the API gives it; the response is only ever read. */
class RideInquiryResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RideInquiryResponse>() {
    @Suppress("DEPRECATION")
    private val areaAdapter: JsonAdapter<ApiArea> = moshi.adapter(ApiArea::class.java)
    private val moneyAdapter: JsonAdapter<ApiMoney> = moshi.adapter(ApiMoney::class.java)
    private val mapAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(Map::class.java) as JsonAdapter<Map<String, Any?>>

    override fun fromJson(reader: JsonReader): RideInquiryResponse {
        val json = mapAdapter.fromJson(reader)!!
        // acceptance, rejection and payments must all be present as the right JSON type; a missing
        // or wrongly typed one fails its cast with an exception.
        val acceptance = json["acceptance"] as Map<*, *>
        val rejection = json["rejection"] as Map<*, *>
        // A missing or null platform gives a null area, and booking_time goes through
        // Instant.parse, so a malformed timestamp throws.
        return RideInquiryResponse(
            acceptance = RideInquiryResponse.Acceptance(acceptance["platform"]?.let(areaAdapter::fromJsonValue)),
            rejection = RideInquiryResponse.Rejection((rejection["booking_time"] as String?)?.let(Instant::parse)),
            payments = (json["payments"] as List<*>).map { payment ->
                payment as Map<*, *>
                // amount and pending_payment stay null when absent, so a payment with no
                // pending_payment key reads as nothing pending.
                RideInquiryResponse.Payment(
                    amount = payment["amount"]?.let(moneyAdapter::fromJsonValue),
                    lockReference = payment["lock_reference"] as String?,
                    paymentToken = payment["payment_token"] as String?,
                    pendingPayment = payment["pending_payment"]?.let(moneyAdapter::fromJsonValue),
                )
            },
        )
    }

    override fun toJson(writer: JsonWriter, value: RideInquiryResponse?): Unit =
        throw UnsupportedOperationException("RideInquiryResponse is a response body and is not written")
}
