package api.models

/** Filters and order of a purchases list request; null filters are not sent. */
data class PurchaseRequest(
    val page: Int? = null,
    val claimStatus: ClaimStatus? = null,
    val state: PurchaseState? = null,
    val sortOrder: SortOrder? = null,
    val limit: Int? = null,
) {
    enum class SortOrder { ASCENDING, DESCENDING }
}

/** Whether a purchase can still be claimed by the user (paid, settled, refunded). */
enum class ClaimStatus { CLAIMABLE, UNCLAIMABLE }
