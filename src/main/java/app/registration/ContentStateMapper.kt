package app.registration

import app.registration.OnboardingState.Ready.ReadyContent
import registration.RegistrationDetailsData
import registration.SettingsSection

/** Builds the registration steps' content from the loaded data. */
internal object ContentStateMapper {

    /** The steps reached so far: those up to and including [currentStep], in their order. */
    fun map(steps: List<ReadyContent>, currentStep: SettingsSection): List<ReadyContent> {
        val current = steps.indexOfFirst { it.step == currentStep }
        return steps.take(current + 1)
    }

    /** The details step starts from the user's profile; missing names start empty. */
    fun detailsContent(data: RegistrationDetailsData) = ReadyContent.Details(
        termsOfServiceUrl = data.termsOfServiceUrl,
        privacyPolicyUrl = data.privacyPolicyUrl,
        imprintUrl = data.imprintUrl,
        isReceiptsActivated = data.isReceiptsActivated,
        isNewslettersActivated = data.isNewslettersActivated,
        isEmailMandatory = data.isEmailMandatory,
        minimumAge = data.minimumAge,
        firstName = data.firstName.orEmpty(),
        lastName = data.lastName.orEmpty(),
        email = data.email,
        isTermsConfirmed = data.isTermsConfirmed,
        minimumAgeConfirmed = data.minimumAgeConfirmed,
    )

    fun permissionsContent(privacyPolicyUrl: String) = ReadyContent.Permissions(privacyPolicyUrl = privacyPolicyUrl)
}
