package api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** A personal discount the provider sells: its price and how long a bought one is valid. */
@JsonClass(generateAdapter = true)
data class PersonalDiscountData(
    val id: String,
    val code: String,
    val description: String,
    val price: ApiMoney2,
    @Json(name = "expires_at") val expiresAt: String?,
    @Json(name = "expiry_type") val expiryType: ExpiryType,
) {
    enum class ExpiryType {
        @Json(name = "fixed") FIXED,
        @Json(name = "relative_to_creation") RELATIVE_TO_CREATION,
    }
}
