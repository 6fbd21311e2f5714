/*
 * Holds the display-ready values built by the view model's mapping. Texts are UiText, built from
 * either a resource or a plain string.
 */
package account.manage

import app.ride.status.AppliedDiscount
import text.UiText

internal data class ManageAccountViewState(
    val fullName: String,
    val customerId: UiText?,
    val phoneNumber: String,
    val emailText: UiText,
    val concessionaryFare: ConcessionaryFare?,
    val showEmailConfirmationText: Boolean,
    val showPermissionCenter: Boolean,
    val loading: Boolean
) {
    /**
     * Groups applied discounts with the optional email address for concessionary fare
     * applications.
     */
    data class ConcessionaryFare(
        val appliedDiscounts: List<AppliedDiscount>,
        val applyForConcessionaryFareEmail: String?
    )
}
