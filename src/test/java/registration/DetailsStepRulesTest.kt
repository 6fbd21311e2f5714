/*
 * Runs the sign-up presenter on a details step whose email "ada@" has nothing after the at sign,
 * and checks that the step is refused rather than submitted. The state flow hands the step in, and
 * the presenter writes the refused step back into it. A submitter stub records every Details it
 * receives. Dispatchers.Unconfined runs signUp's coroutine in the calling thread up to its first
 * suspension, so the state can be read as soon as signUp returns.
 */
package registration

import app.payment.ui.SignUpPresenter
import app.payment.ui.toFormField
import app.registration.OnboardingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.resources2.ResourceIds
import result.Result2
import text.UiText

/** Registration's details step: what it refuses. */
@RunWith(RobolectricTestRunner::class)
class DetailsStepRulesTest {
    /**
     * Every field but the email is fixed, with terms confirmed, so the email is the field the test
     * turns on.
     */
    private fun details(email: String) = OnboardingState.Ready.ReadyContent.Details(
        termsOfServiceUrl = "t", privacyPolicyUrl = "p", imprintUrl = "i", isReceiptsActivated = null,
        isNewslettersActivated = null, isEmailMandatory = false, minimumAge = null, firstName = "Ada",
        lastName = "Lovelace", email = email, isTermsConfirmed = true, minimumAgeConfirmed = false,
    )

    @Test
    fun aMalformedEmailIsRefusedAndNothingSubmitted() {
        val submitted = mutableListOf<RegistrationSubmitter.Details>()
        val state = MutableStateFlow<OnboardingState>(OnboardingState.Ready(listOf(details("ada@")), SettingsSection.DETAILS, StepsOverview(false, false, false)))
        val submitter = object : RegistrationSubmitter {
            // Records each submission and reports success; the test expects this list to stay
            // empty.
            override suspend fun submitDetails(details: RegistrationSubmitter.Details) = Result2.Success(Unit).also { submitted += details }
        }
        SignUpPresenter(submitter, state, MutableSharedFlow(), CoroutineScope(Dispatchers.Unconfined)).signUp()

        val refused = (state.value as OnboardingState.Ready).steps.single() as OnboardingState.Ready.ReadyContent.Details
        // The refusal shows both as a flag on the step and as the invalidEmailError text on the
        // last text of its form field.
        assertTrue(refused.invalidEmailOnSignUp)
        assertEquals(UiText.fromResource(ResourceIds.invalidEmailError), refused.toFormField().texts.last().error)
        assertEquals(emptyList<RegistrationSubmitter.Details>(), submitted)
    }
}
