package api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.datetime.Instant

/**
 * A purchase as the API sends it: what was bought ([title], [amount]), its [state], the discount
 * granted ([payment]) and the charged [items] with their payment methods and receipts. Turned into
 * a purchase.Purchase by toPurchase.
 */
@JsonClass(generateAdapter = true)
data class ApiPurchase(
    @Json(name = "id") val purchaseId: String,
    @Json(name = "ride_id") val rideId: String?,
    val title: String?,
    val description: String?,
    /** When the purchase was made; absent until then, when [createdDate] is used. */
    @Json(name = "purchased_at") val date: Instant?,
    @Json(name = "created_at") val createdDate: Instant,
    val state: ApiPurchaseState,
    val amount: ApiMoney2,
    /** The discount part of the amount; zero when there is none. */
    val payment: ApiMoney2,
    val invoice: LinkedDocument?,
    val items: List<ApiPurchaseItem>,
) {
    /** One page of the user's purchases, as the purchases list sends it: [meta] tells the page and whether it is the last. */
    data class Page(val purchases: List<ApiPurchase>, val meta: com.dormeria.lib.api.v1.models.ApiBody.Meta?)

    @JsonClass(generateAdapter = false)
    data class ApiPurchaseItem(
        val amount: ApiMoney2,
        val details: ItemDetails,
    )

    @JsonClass(generateAdapter = false)
    data class ItemDetails(
        val status: ApiItemStatus,
        @Json(name = "payment_method") val paymentMethod: PaymentMethodDto?,
        val receipt: LinkedDocument?,
    ) {
        enum class ApiItemStatus {
            @Json(name = "pending") PENDING,
            @Json(name = "succeeded") SUCCEEDED,
            @Json(name = "failed") FAILED,
            @Json(name = "unsupported") UNSUPPORTED,
        }
    }

    /** A document the backend serves, e.g. the invoice or a receipt. */
    @JsonClass(generateAdapter = false)
    data class LinkedDocument(val url: String?)
}

enum class ApiPurchaseState {
    @Json(name = "not_initiated") NOT_INITIATED,
    @Json(name = "pending") PENDING,
    @Json(name = "reserved") RESERVED,
    @Json(name = "succeeded") SUCCEEDED,
    @Json(name = "failed") FAILED,
    @Json(name = "cancelled") CANCELLED,
    @Json(name = "forfeited") FORFEITED,
    @Json(name = "unsupported") UNSUPPORTED,
}
