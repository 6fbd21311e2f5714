package app.ride.status

import app.profile.UserProfile

/**
 * Contains data required to display on user profile
 * @param applyForConcessionaryFareEmail Email used to apply
 * for Concessionary Fare. Can be null.
 * @param permissionCenterEnabled can manage permission/consents if its true
 */
internal data class UserData(
    val userProfile: UserProfile,
    val appliedDiscounts: List<AppliedDiscount>,
    val applyForConcessionaryFareEmail: String?,
    val permissionCenterEnabled: Boolean
)
