/*
 * Combines session URLs and provider feature flags with the user's profile fields. The nullable
 * flags and minimumAge can be absent when the provider does not offer that feature.
 */
package registration

data class RegistrationDetailsData(
    val termsOfServiceUrl: String,
    val privacyPolicyUrl: String,
    val imprintUrl: String,
    val isEmailMandatory: Boolean,
    val minimumAge: Int?,
    val isReceiptsActivated: Boolean?,
    val isNewslettersActivated: Boolean?,
    val firstName: String?,
    val lastName: String?,
    val email: String,
    val isTermsConfirmed: Boolean,
    val minimumAgeConfirmed: Boolean,
)
