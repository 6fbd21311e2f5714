/*
 * Describes a user's ticketing voucher for display, including its lifecycle state and how its code
 * can be shown. VoucherDisplayDetails is sealed, so a when over it must cover mobile, web and
 * not-available details.
 */
package ticketing.voucher

import text.UiText

data class UserTicketingVoucher(
    val id: String,
    val name: String?,
    val description: String?,
    val priceText: UiText,
    val validityDate: UiText?,
    val valididtyInfo: String?,
    val renewable: Boolean,
    val state: VoucherState,
    val displayDetails: VoucherDisplayDetails,
) {
    /**
     * Derived from state in the initializer, so copy() with a new state recomputes it.
     */
    val isInitiated: Boolean = state == VoucherState.INITIATED

    enum class VoucherState {
        INITIATED,

        CANCELLED,

        ISSUED,

        REDEEMED,
    }

    sealed interface VoucherDisplayDetails {
        data class MobileDetails(
            val customerCode: String,
            val host: String,
            val issuer: String,
            val purchaseId: String,
        ) : VoucherDisplayDetails

        data class WebDetails(
            val url: String,
        ) : VoucherDisplayDetails

        data object NotAvailableDetails : VoucherDisplayDetails
    }
}
