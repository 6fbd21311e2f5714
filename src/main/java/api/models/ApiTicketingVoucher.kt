package api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A ticketing voucher as the API sends it: the bought ticket, its [state], its price and how long
 * and where it is valid. Turned into a UserTicketingVoucher by app.ticketing2.VoucherMapper.
 */
@JsonClass(generateAdapter = true)
data class ApiTicketingVoucher(
    val id: String,
    val state: State,
    val product: Product?,
    val price: ApiMoney2,
    val validity: Validity?,
    val renewal: Renewal,
) {
    /** Purchasers name the voucher by its id. */
    val voucherId: String get() = id

    enum class State {
        @Json(name = "initiated") INITIATED,
        @Json(name = "issued") ISSUED,
        @Json(name = "redeemed") REDEEMED,
        @Json(name = "cancelled") CANCELLED,
        @Json(name = "unsupported") UNSUPPORTED,
    }

    @JsonClass(generateAdapter = false)
    data class Product(val name: String?, val description: String?)

    /** [from] and [until] are ISO-8601 timestamps; either end may be open. */
    @JsonClass(generateAdapter = false)
    data class Validity(
        val from: String?,
        val until: String?,
        val info: String?,
        val url: String?,
        val mobile: Mobile?,
    )

    @JsonClass(generateAdapter = false)
    data class Mobile(
        @Json(name = "customer_code") val customerCode: String,
        val host: String,
        val issuer: String,
        @Json(name = "purchase_id") val purchaseId: String,
    )

    @JsonClass(generateAdapter = false)
    data class Renewal(val renewable: Boolean)
}
