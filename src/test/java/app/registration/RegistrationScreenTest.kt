package app.registration

import purchases.answeredWhileAway
import purchases.idleAWhile
import purchases.crashesDuring
import purchases.pointAppAt
import purchases.signIn
import purchases.until
import purchases.startPastPriming
import app.ride.creation.RideCreationFragment
import java.util.concurrent.CountDownLatch
import tutorial.TutorialFragment
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import org.robolectric.RuntimeEnvironment
import app.destination.Destination
import backend.PassengerBackendStandIn
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.os.Looper
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegistrationScreenTest : StartedAppTest() {
    /** A user signed in but not registered: the start opens registration. */
    private fun start(): Pair<MainActivity, RegistrationFragment> {
        pointAppAt(backend)
        signIn(backend, PHONE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()
        return activity to until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? RegistrationFragment }
    }

    @Test
    fun newUserRegistersWithNameAndEmail() {
        val (activity) = start()

        until { runCatching { compose.onNodeWithText("firstNameLabel").assertExists() }.getOrNull() }
        compose.onNodeWithText("firstNameLabel").performTextInput("Ada ")
        compose.onNodeWithText("lastNameLabel").performTextInput("Lovelace")
        // A keyboard's trailing space after the address is not refused: the address is sent trimmed.
        compose.onNodeWithText("emailLabel").performTextInput("ada@example.org ")
        compose.onNodeWithText("registration_continue").assertIsNotEnabled()
        compose.onNodeWithText("termsLabel").performScrollTo().performClick()
        // Sent as the app is left, and answered while away: the registration goes on on return.
        answeredWhileAway(backend, "PATCH /api/passenger/user", { started.single() }) {
            compose.onNodeWithText("registration_continue").performScrollTo().performClick()
        }

        until { backend.user(PHONE)["registered"].takeIf { it == true } }
        val user = backend.user(PHONE)
        assertEquals(listOf("Ada", "Lovelace", true), listOf(user["first_name"], user["last_name"], user["registered"]))
        assertEquals("ada@example.org", (user["email"] as Map<*, *>)["email_address"])
        // The start goes on past registration, to the onboarding.
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? TutorialFragment }

        // Opened again (as the account's name entry does), the details show the terms accepted.
        activity.mapHost.navigate(Destination.Registration(null))
        until { runCatching { compose.onNodeWithText("Lovelace").assertExists() }.getOrNull() }
        compose.onNodeWithText("termsLabel").performScrollTo().assertIsOn()
    }

    /** A new user whose session the backend ended elsewhere, told as their details are answered while the app is left, is led to the sign-in on return. */
    @Test
    fun aUserSignedOutElsewhereWhileTheDetailsAreAnsweredAwayIsLedToTheSignInOnReturn() {
        val (activity) = start()
        until { runCatching { compose.onNodeWithText("firstNameLabel").performTextInput("Ada") }.getOrNull() }
        compose.onNodeWithText("lastNameLabel").performTextInput("Lovelace")
        compose.onNodeWithText("emailLabel").performTextInput("ada@example.org")
        compose.onNodeWithText("termsLabel").performScrollTo().performClick()
        answeredWhileAway(backend, "PATCH /api/passenger/user", { started.single() }) {
            backend.revokeTokens(PHONE)
            compose.onNodeWithText("registration_continue").performScrollTo().performClick()
        }
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? auth.AuthFragment }
    }

    @Test
    fun aCardChosenInThePaymentsStepOpensTheCardForm() {
        backend.providerSettings["features"] = PassengerBackendStandIn.FEATURES.associateWith { it == "payment" }
        backend.providerSettings["ride_payment_method_types"] = listOf("psp_provided")
        backend.providerSettings["stripe_payment_method_types"] = listOf("card")
        val (activity) = start()
        until { runCatching { compose.onNodeWithText("firstNameLabel").assertExists() }.getOrNull() }
        // The row of steps shows the payments step still to come (2) after the details (1).
        compose.onNodeWithText("1").assertExists()
        compose.onNodeWithText("2").assertExists()
        compose.onNodeWithText("firstNameLabel").performTextInput("Ada")
        compose.onNodeWithText("lastNameLabel").performTextInput("Lovelace")
        compose.onNodeWithText("emailLabel").performTextInput("ada@example.org")
        compose.onNodeWithText("termsLabel").performScrollTo().performClick()
        compose.onNodeWithText("registration_continue").performScrollTo().performClick()
        // The payments step offers the provider's card; the app left there and come back to, the step is still shown.
        until { runCatching { compose.onNodeWithText("card").assertExists() }.getOrNull() }
        started.last().pause().stop()
        started.last().restart().resume()
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(25) }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) is RegistrationFragment)
        // Chosen, the card opens the card form.
        until { runCatching { compose.onNodeWithText("card").performClick() }.getOrNull() }
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? card.flow.AddCardFragment }
    }

    /** The payments step skipped while the user's payment methods still load: their late answer leaves the consents step shown, the app running. */
    @Test
    fun thePaymentsStepSkippedWhileItsMethodsLoadGoesOnToTheConsents() {
        backend.providerSettings["features"] = PassengerBackendStandIn.FEATURES.associateWith { it == "payment" || it == "analytics_tracking" }
        backend.providerSettings["ride_payment_method_types"] = listOf("psp_provided")
        backend.providerSettings["stripe_payment_method_types"] = listOf("card")
        assertEquals(emptyList<Throwable>(), crashesDuring {
            val (activity) = start()
            until { runCatching { compose.onNodeWithText("firstNameLabel").assertExists() }.getOrNull() }
            compose.onNodeWithText("firstNameLabel").performTextInput("Ada")
            compose.onNodeWithText("lastNameLabel").performTextInput("Lovelace")
            compose.onNodeWithText("termsLabel").performScrollTo().performClick()
            val methods = java.util.concurrent.CountDownLatch(1)
            backend.held["GET /api/passenger/payment_methods"] = methods
            compose.onNodeWithText("registration_continue").performScrollTo().performClick()
            until { runCatching { compose.onNodeWithText("card").assertExists() }.getOrNull() }
            until { backend.held.isEmpty().takeIf { it } }
            compose.onNodeWithText("skip").performClick()
            until { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().singleOrNull() }
            methods.countDown()
            until { backend.requests.count { it == "GET /api/passenger/payment_methods" }.takeIf { it > 0 } }
            idleAWhile()
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) is RegistrationFragment)
            compose.onNode(isToggleable()).assertExists()
        })
    }

    @Test
    fun aProvidersNewsletterAndMinimumAgeTogglesNameTheAppAndTheAge() {
        backend.providerSettings["features"] = PassengerBackendStandIn.FEATURES.associateWith { it == "newsletter" || it == "receipts" } +
            ("minimum_age_confirmation" to mapOf("minimum_age" to 18))
        // A new user has no e-mail yet: the toggles the provider offers show all the same.
        start()
        until { runCatching { compose.onNodeWithText("minimumAgeLabel 18 requiredMarker").assertExists() }.getOrNull() }
        compose.onNodeWithText("newsletterLabel app_name").assertExists()
        compose.onNodeWithText("receiptsLabel").assertExists()
    }

    @Test
    fun aRegisteredUserGivesTheConsentsTheProviderAsksForAndTheStartGoesOn() {
        backend.providerSettings["features"] = PassengerBackendStandIn.FEATURES.associateWith { it == "analytics_tracking" || it == "marketing_automation" }
        backend.issueToken(PHONE)
        backend.user(PHONE) += mapOf("first_name" to "Ada", "last_name" to "Lovelace", "registered" to true, "current_terms_accepted" to true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val (activity) = start()
        val switches = { compose.onAllNodes(isToggleable()) }
        until { switches().fetchSemanticsNodes().size.takeIf { it == 2 } }
        switches()[0].performClick()
        switches()[1].performClick()
        compose.onNodeWithText("registration_continue").performClick()

        until { backend.user(PHONE).takeIf { it["analytics_tracking"] == true && it["allow_marketing"] == true } }
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? TutorialFragment }
    }

    /** The profile not read as the consents are sent (the connection lost a moment): they are sent all the same, the app running. */
    @Test
    fun theConsentsAreSentAlsoWhenTheProfileCannotBeReadThen() {
        backend.providerSettings["features"] = PassengerBackendStandIn.FEATURES.associateWith { it == "analytics_tracking" }
        backend.issueToken(PHONE)
        backend.user(PHONE) += mapOf("first_name" to "Ada", "last_name" to "Lovelace", "registered" to true, "current_terms_accepted" to true)
        assertEquals(emptyList<Throwable>(), crashesDuring {
            val (activity) = start()
            until { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().singleOrNull() }
            compose.onNode(isToggleable()).performClick()
            backend.failing += "GET /api/passenger/user"
            compose.onNodeWithText("registration_continue").performClick()
            until { backend.user(PHONE).takeIf { it["analytics_tracking"] == true } }
            until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? TutorialFragment }
        })
    }

    /**
     * A registered user whose tracking consent is to be given again comes back to the app as the consents' read of
     * the profile fails (a server error): the start asks for them once the profile is read, it does not skip them.
     */
    @Test
    fun theConsentsAreAskedAlsoWhenTheProfileCannotBeReadAsTheStartChecksThem() {
        backend.providerSettings["features"] = PassengerBackendStandIn.FEATURES.associateWith { it == "analytics_tracking" }
        backend.issueToken(PHONE)
        backend.user(PHONE) += mapOf("first_name" to "Ada", "last_name" to "Lovelace", "current_terms_accepted" to true, "analytics_tracking" to true)
        val activity = startPastPriming<RideCreationFragment>(backend, PHONE, started).requireActivity()
        started.single().pause().stop()
        backend.user(PHONE)["analytics_tracking"] = null
        // Back in the app, the start checks read the profile for the registration, then for the consents, which fails.
        val registrationRead = CountDownLatch(1)
        backend.held["GET /api/passenger/user"] = registrationRead
        started.single().start().resume()
        until { backend.held.isEmpty().takeIf { it } }
        backend.failing += "GET /api/passenger/user"
        registrationRead.countDown()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? RegistrationFragment }
        until { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().singleOrNull() }
    }

    /** Marketing allowed without the notifications permission: the system is asked, and its answer is the consent sent. */
    @Test
    fun theMarketingConsentAsksForTheNotificationsPermissionAndTakesItsAnswer() {
        backend.providerSettings["features"] = PassengerBackendStandIn.FEATURES.associateWith { it == "marketing_automation" }
        backend.issueToken(PHONE)
        backend.user(PHONE) += mapOf("first_name" to "Ada", "last_name" to "Lovelace", "registered" to true, "current_terms_accepted" to true)
        val (activity) = start()
        until { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().singleOrNull() }
        compose.onNode(isToggleable()).performClick()
        val request = until { shadowOf(activity).lastRequestedPermission }
        assertEquals(listOf(android.Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        until { runCatching { compose.onNode(isToggleable()).assertIsOn() }.getOrNull() }
        compose.onNodeWithText("registration_continue").performClick()
        until { backend.user(PHONE).takeIf { it["allow_marketing"] == true } }
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
