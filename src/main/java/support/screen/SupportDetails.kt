package support.screen

/** The contacts the support screen offers; a null or blank one is not shown. */
data class SupportDetails(
    val rideId: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val sms: String? = null,
    val address: String? = null,
    val hasInvoices: Boolean = false,
    val links: List<Link> = emptyList(),
) {
    data class Link(val label: String, val value: String)
}
