/*
 * Decodes one voucher object by first reading it whole into maps and lists with readJsonValue,
 * then casting each field into the model. Keys the model does not name are never looked at. toJson
 * always throws.
 */
package api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Reads ApiTicketingVoucher from the vouchers list; unknown keys are skipped. Vouchers are only received, never sent. */
class ApiTicketingVoucherJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<ApiTicketingVoucher>() {
    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ApiTicketingVoucher {
        // A voucher that is not a JSON object fails this cast.
        val json = reader.readJsonValue() as Map<String, Any?>
        // price is required, and the cast fails if it is missing. Its amount arrives as a Double
        // and is cut to Int, so 450.0 becomes 450.
        val price = json["price"] as Map<String, Any?>
        // id is required. product and validity may be null, but once mobile is present all four of
        // its fields are required. renewable is true only when it is JSON true, so a missing or
        // null renewal, or any other value, gives false.
        return ApiTicketingVoucher(
            id = json["id"] as String,
            // The wire name of each state is its name in lower case.
            state = ApiTicketingVoucher.State.entries.firstOrNull { it.name.lowercase() == json["state"] } ?: ApiTicketingVoucher.State.UNSUPPORTED,
            product = (json["product"] as Map<String, Any?>?)?.let { ApiTicketingVoucher.Product(it["name"] as String?, it["description"] as String?) },
            price = ApiMoney2((price["amount"] as Number).toInt(), price["currency"] as String),
            validity = (json["validity"] as Map<String, Any?>?)?.let { validity ->
                ApiTicketingVoucher.Validity(
                    from = validity["from"] as String?,
                    until = validity["until"] as String?,
                    info = validity["info"] as String?,
                    url = validity["url"] as String?,
                    mobile = (validity["mobile"] as Map<String, Any?>?)?.let {
                        ApiTicketingVoucher.Mobile(it["customer_code"] as String, it["host"] as String, it["issuer"] as String, it["purchase_id"] as String)
                    },
                )
            },
            renewal = ApiTicketingVoucher.Renewal((json["renewal"] as Map<String, Any?>?)?.get("renewable") == true),
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiTicketingVoucher?) = throw UnsupportedOperationException("Vouchers are not sent")
}
