package registration

import app.api2.ClientConfig
import app.api2.ServiceModule
import app.payment.ui.SignUpPresenter
import app.payment.ui.toFormField
import app.registration.OnboardingState
import auth.UserAuth
import auth.UserAuthPersistence
import auth.UserAuthRepositoryImpl
import backend.PassengerBackendStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import network.ApiErrorHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.resources2.ResourceIds
import result.Result2
import text.UiText
import java.util.Locale

/** Registration's details step: what it refuses, and how the details reach the backend. */
@RunWith(RobolectricTestRunner::class)
class SignUpRepositoryTest {
    private val backend = PassengerBackendStandIn()
    private val token = backend.issueToken(PHONE)
    private val userService = ServiceModule().createService(
        backend.baseUrl, ClientConfig(backend.baseUrl, "passenger-app", "secret", "1.0").buildHeaders(Locale.GERMANY),
        emptySet<ApiErrorHandler>(),
        UserAuthRepositoryImpl(object : UserAuthPersistence {
            override fun loadUserAuth() = UserAuth(token, PHONE)
            override fun saveUserAuth(userAuth: UserAuth?) = Unit
        }),
        network.noOp,
    )

    @After
    fun tearDown() = backend.close()

    private fun details(email: String, terms: Boolean) = OnboardingState.Ready.ReadyContent.Details(
        termsOfServiceUrl = "t", privacyPolicyUrl = "p", imprintUrl = "i", isReceiptsActivated = null,
        isNewslettersActivated = null, isEmailMandatory = false, minimumAge = null, firstName = "Ada",
        lastName = "Lovelace", email = email, isTermsConfirmed = terms, minimumAgeConfirmed = false,
    )

    @Test
    fun detailsAreSavedOnTheUsersCurrentVersion() = runBlocking {
        // The request starts at version 0; the backend's conflict makes the repository fetch the user's version and send again.
        val result = SignUpRepository(userService).submitDetails(RegistrationSubmitter.Details("Ada ", "Lovelace", " ada@example.org", true, false, null))

        assertEquals(Result2.Success(Unit), result)
        val user = backend.user(PHONE)
        assertEquals(listOf("Ada", "Lovelace", true), listOf(user["first_name"], user["last_name"], user["registered"]))
        assertEquals("ada@example.org", (user["email"] as Map<*, *>)["email_address"])
    }

    @Test
    fun continueNeedsTheTermsAndAMalformedEmailIsRefused() {
        assertEquals(false, details("ada@example.org", terms = false).toFormField().isContinueEnabled)
        assertEquals(true, details("ada@example.org", terms = true).toFormField().isContinueEnabled)

        val submitted = mutableListOf<RegistrationSubmitter.Details>()
        val state = MutableStateFlow<OnboardingState>(OnboardingState.Ready(listOf(details("ada@", terms = true)), SettingsSection.DETAILS, StepsOverview(false, false, false)))
        val submitter = object : RegistrationSubmitter {
            override suspend fun submitDetails(details: RegistrationSubmitter.Details) = Result2.Success(Unit).also { submitted += details }
        }
        SignUpPresenter(submitter, state, MutableSharedFlow(), CoroutineScope(Dispatchers.Unconfined)).onRefresh()

        val refused = (state.value as OnboardingState.Ready).steps.single() as OnboardingState.Ready.ReadyContent.Details
        assertTrue(refused.invalidEmailOnSignUp)
        assertEquals(UiText.fromResource(ResourceIds.invalidEmailError), refused.toFormField().texts.last().error)
        assertEquals(emptyList<RegistrationSubmitter.Details>(), submitted)
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
