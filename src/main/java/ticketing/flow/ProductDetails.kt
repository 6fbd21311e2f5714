package ticketing.flow

/** The help texts of the picked product (the client's where the product has none) and its links. */
data class ProductDetails(
    val headline: String,
    val description: String,
    val priceInfo: String?,
    val validity: String?,
    val footer: String?,
    val howItWorks: String?,
    val termsUrl: String?,
    val hasVoucher: Boolean,
    val customUrls: List<CustomLink>,
) {
    data class CustomLink(val title: String, val url: String)
}

/** Loads the [ProductDetails] once. */
interface ProductDetailsSource {
    suspend fun load(): ProductDetails
}

/** The ticket flow's state: [Idle] until the details are loaded. */
sealed class FlowState {
    data object Idle : FlowState()

    data class Ready(val details: ProductDetails) : FlowState()
}

sealed class FlowChange {
    data class Loaded(val details: ProductDetails) : FlowChange()
}

/** The text, or null when it is null or blank. */
internal fun String?.takeIfNotBlank(): String? = this?.takeIf { it.isNotBlank() }
