/*
 * Builds a PersonalDiscountData by first reading the whole JSON object into a generic map and then
 * casting each field by hand, while toJson throws unconditionally.
 */
package api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Reads a personal discount on sale as the API gives it. Only ever read. */
class PersonalDiscountDataJsonAdapter(moshi: Moshi) : JsonAdapter<PersonalDiscountData>() {
    private val mapAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(Map::class.java) as JsonAdapter<Map<String, Any?>>

    override fun fromJson(reader: JsonReader): PersonalDiscountData {
        val json = mapAdapter.fromJson(reader)!!
        // A missing or non-object price fails this cast; amount is taken as any Number and
        // truncated by toInt, so 12.9 becomes 12.
        val price = json["price"] as Map<*, *>
        // Any expiry_type other than exactly relative_to_creation, including a missing one, reads
        // as FIXED.
        return PersonalDiscountData(
            id = json["id"] as String,
            code = json["code"] as String,
            description = json["description"] as String,
            price = ApiMoney2((price["amount"] as Number).toInt(), price["currency"] as String),
            expiresAt = json["expires_at"] as String?,
            expiryType = if (json["expiry_type"] == "relative_to_creation") PersonalDiscountData.ExpiryType.RELATIVE_TO_CREATION
                else PersonalDiscountData.ExpiryType.FIXED,
        )
    }

    override fun toJson(writer: JsonWriter, value: PersonalDiscountData?): Unit =
        throw UnsupportedOperationException("PersonalDiscountData is a response body and is not written")
}
