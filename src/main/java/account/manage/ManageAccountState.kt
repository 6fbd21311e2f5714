/*
 * Holds the unformatted account screen data that the view model keeps in its store and maps to
 * display text on each change.
 */
package account.manage

import app.ride.status.AppliedDiscount

/**
 * A null email shows the not-set text, and a non-null unconfirmed one turns on the confirmation
 * prompt.
 */
internal data class ManageAccountState(
    val fullName: String = "",
    val customerId: String? = "",
    val phoneNumber: String = "",
    val email: Email? = null,
    val permissionCenterEnabled: Boolean = false,
    val appliedDiscounts: List<AppliedDiscount> = emptyList(),
    val applyForConcessionaryFareEmail: String? = null,
    val loading: Boolean = false,
    val userProfileVersion: Int = 0
)
