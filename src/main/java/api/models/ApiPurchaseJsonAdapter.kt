/*
 * Reads a whole purchase with readJsonValue into nested maps and lists, then builds ApiPurchase
 * with casts. Private helpers turn the nested objects into money, documents and payment methods.
 * An enum value must equal a constant's name in lower case exactly, or it becomes the fallback
 * constant. A missing items list gives an empty list. Writing always throws.
 */
package api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlinx.datetime.Instant

/** Reads ApiPurchase from the purchases list; unknown keys are skipped. Purchases are only received, never sent. */
class ApiPurchaseJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<ApiPurchase>() {
    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ApiPurchase {
        // readJsonValue gives objects as Map, arrays as List and numbers as Double.
        val json = reader.readJsonValue() as Map<String, Any?>
        // id, created_at, amount and payment are cast as non-null, so a purchase without one of
        // them throws.
        return ApiPurchase(
            purchaseId = json["id"] as String,
            rideId = json["ride_id"] as String?,
            title = json["title"] as String?,
            description = json["description"] as String?,
            date = (json["purchased_at"] as String?)?.let(Instant::parse),
            createdDate = Instant.parse(json["created_at"] as String),
            state = enumOf(json["state"], ApiPurchaseState.UNSUPPORTED),
            amount = money(json["amount"]),
            payment = money(json["payment"]),
            invoice = document(json["invoice"]),
            items = (json["items"] as List<Map<String, Any?>>? ?: emptyList()).map { item ->
                val details = item["details"] as Map<String, Any?>
                // Each item must have an amount and a details object, but its payment method and
                // receipt may be absent.
                ApiPurchase.ApiPurchaseItem(
                    amount = money(item["amount"]),
                    details = ApiPurchase.ItemDetails(
                        status = enumOf(details["status"], ApiPurchase.ItemDetails.ApiItemStatus.UNSUPPORTED),
                        paymentMethod = (details["payment_method"] as Map<String, Any?>?)?.let(::paymentMethod),
                        receipt = document(details["receipt"]),
                    ),
                )
            },
        )
    }

    /**
     * Purchases are only ever read, so serializing one throws.
     */
    override fun toJson(writer: JsonWriter, value: ApiPurchase?) = throw UnsupportedOperationException("Purchases are not sent")

    @Suppress("UNCHECKED_CAST")
    private fun money(json: Any?) = (json as Map<String, Any?>).let { ApiMoney2((it["amount"] as Number).toInt(), it["currency"] as String) }

    @Suppress("UNCHECKED_CAST")
    private fun document(json: Any?) = (json as Map<String, Any?>?)?.let { ApiPurchase.LinkedDocument(it["url"] as String?) }

    @Suppress("UNCHECKED_CAST")
    private fun paymentMethod(json: Map<String, Any?>) = PaymentMethodDto(
        id = json["id"] as String?,
        kind = enumOf(json["payment_method_type"], PaymentMethodKind.UNSUPPORTED),
        details = (json["details"] as Map<String, Any?>?)?.let {
            // Any field of the details may be absent; the type falls back to UNSUPPORTED.
            PaymentMethodDto.PaymentMethodDetails(
                type = enumOf(it["type"], PaymentMethodDto.PaymentMethodDetails.DetailsType.UNSUPPORTED),
                number = it["number"] as String?,
                expiry = it["expiry"] as String?,
                payerId = it["payer_id"] as String?,
            )
        },
    )

    /** The constant whose wire name (its name in lower case) is [json]; [fallback] for others. */
    private inline fun <reified E : Enum<E>> enumOf(json: Any?, fallback: E): E =
        enumValues<E>().firstOrNull { it.name.lowercase() == json } ?: fallback
}
