package account.manage

import purchases.contrastOn
import purchases.StartedAppTest
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import theme.AppColors
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import app.registration.RegistrationFragment
import app.destination.Account
import app.destination.Privacy
import androidx.compose.ui.test.isToggleable
import privacy.PrivacyFragment
import app.destination.Wallet
import wallet.WalletFragment
import app.favorites.FavoritesRepositoryFactory
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import auth.AuthFragment
import auth.LogoutComponent
import logout.LogoutCause
import org.robolectric.Robolectric
import backend.PassengerBackendStandIn
import auth.UserAuthComponent
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.pointAppAt
import purchases.signInOnScreen
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class ManageAccountScreenTest : StartedAppTest() {
    private fun shows(text: String) = until { runCatching { compose.onNodeWithText(text).assertExists() }.getOrNull() }

    @Test
    fun accountShowsTheUserAndDeletingItLogsOut() {
        backend.issueToken(PHONE)
        backend.user(PHONE) += mapOf("first_name" to "Ada", "last_name" to "Lovelace",
            "email" to mapOf("email_address" to "ada@example.com", "confirmed" to true), "unique_customer_id" to "C-42")
        FavoritesRepositoryFactory().createFavoritesRepository(pointAppAt(backend)).add(AddressFavorite("Home", "City Hall", "Market Street 5, Springfield", "city-hall"))
        val activity = startAt<ManageAccountFragment>(backend, PHONE, Account, started).requireActivity()
        shows("Ada Lovelace")
        shows(PHONE)
        // The account's e-mail row, and the drawer's header.
        until { compose.onAllNodesWithText("ada@example.com").fetchSemanticsNodes().size.takeIf { it == 2 } }
        shows("customer_id C-42")

        // The delete button's text is readable on the screen's background (at least 4.5:1 contrast).
        val delete = compose.onNodeWithText("manage_account_delete_account").fetchSemanticsNode()
        assertTrue(delete.contrastOn(AppColors(isDark = false).background) >= 4.5f)
        // Tapped again while the deletion is answered, the account is deleted once.
        val deletion = java.util.concurrent.CountDownLatch(1)
        backend.held["DELETE /api/passenger/user"] = deletion
        compose.onNodeWithText("manage_account_delete_account").performClick()
        until { backend.held.isEmpty().takeIf { it } }
        compose.onNodeWithText("manage_account_delete_account").performClick()
        deletion.countDown()
        until { true.takeIf { UserAuthComponent.instance.userAuthRepository.accessToken == null } }
        // Signed out, the sign-in shows; back from it leaves the app, not back to the deleted user's account.
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AuthFragment }
        assertEquals(1, backend.requests.count { it == "DELETE /api/passenger/user" })
        // The drawer, whose entries open the account and its settings, does not open over the sign-in.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, (activity as MainActivity).binding.drawerLayout.getDrawerLockMode(GravityCompat.START))
        // The deleted user's saved places went with the account: the search offers the next user none.
        assertEquals(emptyList<AddressFavorite>(), FavoritesRepositoryFactory().createFavoritesRepository(pointAppAt(backend)).getFavorites())
        activity.onBackPressedDispatcher.onBackPressed()
        until { true.takeIf { activity.isFinishing } }
    }

    @Test
    fun aFailedDeletionShowsItsErrorWithARetryAndKeepsTheUserSignedIn() {
        startAt<ManageAccountFragment>(backend, PHONE, Account, started)
        shows(PHONE)
        backend.close()

        compose.onNodeWithText("manage_account_delete_account").performClick()
        shows("error_connectivity")
        shows("manage_account_retry")
        assertNotNull(UserAuthComponent.instance.userAuthRepository.accessToken)
    }

    @Test
    fun aPhoneNumberChangedFromTheAccountShowsOnItOnReturn() {
        val activity = startAt<ManageAccountFragment>(backend, PHONE, Account, started).requireActivity()
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
        shows(PHONE)
        compose.onNodeWithText(PHONE).performClick()
        val auth = until { screen() as? AuthFragment }
        compose.signInOnScreen(backend, auth, NEW)
        until { screen() as? ManageAccountFragment }
        shows(NEW)
    }

    @Test
    fun anEmailChangedFromTheAccountReachesTheBackend() {
        backend.providerSettings["features"] = PassengerBackendStandIn.FEATURES.associateWith { it == "analytics_tracking" || it == "marketing_automation" }
        backend.issueToken(PHONE)
        backend.user(PHONE) += mapOf("first_name" to "Ada", "last_name" to "Lovelace", "registered" to true, "current_terms_accepted" to true,
            "analytics_tracking" to true, "allow_marketing" to true, "email" to mapOf("email_address" to "ada@example.com", "confirmed" to true))
        val activity = startAt<ManageAccountFragment>(backend, PHONE, Account, started).requireActivity()
        until { compose.onAllNodesWithText("ada@example.com").fetchSemanticsNodes().size.takeIf { it == 2 } }
        compose.onAllNodesWithText("ada@example.com")[1].performClick()
        // The e-mail's form opens with the address, and stays open to change it.
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? RegistrationFragment }
        until { runCatching { compose.onNode(hasSetTextAction() and hasText("ada@example.com")).performTextReplacement("ada@example.org") }.getOrNull() }
        compose.onNodeWithText("registration_continue").performScrollTo().performClick()
        until { ((backend.user(PHONE)["email"] as Map<*, *>)["email_address"] as String?).takeIf { it == "ada@example.org" } }
        // Saved, the details go back to the account (not on to the consents the user gave, nor to the start's screen),
        // which shows the new address; so does the name's entry.
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
        until { screen() as? ManageAccountFragment }
        until { compose.onAllNodesWithText("ada@example.org").fetchSemanticsNodes().size.takeIf { it == 2 } }
        // The new address is not confirmed yet: the account says so.
        shows("manage_account_email_confirmation")
        shows("Ada Lovelace")
        compose.onNodeWithText("Ada Lovelace").performClick()
        until { screen() as? RegistrationFragment }
        until { runCatching { compose.onNode(hasSetTextAction() and hasText("Lovelace")).performTextReplacement("Byron") }.getOrNull() }
        compose.onNodeWithText("registration_continue").performScrollTo().performClick()
        until { screen() as? ManageAccountFragment }
        shows("Ada Byron")
        assertEquals(listOf("Byron", true, true), backend.user(PHONE).let { listOf(it["last_name"], it["analytics_tracking"], it["allow_marketing"]) })
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
    }

    /** The profile once not read after a saved change (a server error): an e-mail changed after shows in the drawer's header too. */
    @Test
    fun anEmailChangedAfterTheProfileCouldNotBeReadShowsInTheDrawer() {
        backend.providerSettings["features"] = PassengerBackendStandIn.FEATURES.associateWith { it == "analytics_tracking" }
        backend.issueToken(PHONE)
        backend.user(PHONE) += mapOf("first_name" to "Ada", "last_name" to "Lovelace", "current_terms_accepted" to true,
            "analytics_tracking" to true, "email" to mapOf("email_address" to "ada@example.com", "confirmed" to true))
        val activity = startAt<PrivacyFragment>(backend, PHONE, Privacy, started).requireActivity() as MainActivity
        until { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().singleOrNull() }
        // Tracking turned off, the profile's reads after it (the drawer's, the tracking's) answered 500.
        backend.failing += listOf("GET /api/passenger/user", "GET /api/passenger/user*")
        compose.onNode(isToggleable()).performClick()
        until { backend.failing.isEmpty().takeIf { it } }

        activity.mapHost.navigate(Account)
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? ManageAccountFragment }
        until { compose.onAllNodesWithText("ada@example.com").fetchSemanticsNodes().size.takeIf { it == 2 } }
        compose.onAllNodesWithText("ada@example.com")[1].performClick()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? RegistrationFragment }
        until { runCatching { compose.onNode(hasSetTextAction() and hasText("ada@example.com")).performTextReplacement("ada@example.org") }.getOrNull() }
        compose.onNodeWithText("registration_continue").performScrollTo().performClick()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? ManageAccountFragment }
        until { compose.onAllNodesWithText("ada@example.org").fetchSemanticsNodes().size.takeIf { it == 2 } }
    }

    /** Opened while the backend is out of reach, the account shows the user once a change saved from it reaches the backend. */
    @Test
    fun anAccountThatCouldNotBeLoadedShowsTheUserOnceAnEmailIsSavedFromIt() {
        backend.issueToken(PHONE)
        backend.user(PHONE) += mapOf("first_name" to "Ada", "last_name" to "Lovelace", "current_terms_accepted" to true)
        val activity = startAt<WalletFragment>(backend, PHONE, Wallet, started).requireActivity() as MainActivity
        backend.close()
        activity.mapHost.navigate(Account)
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? ManageAccountFragment }
        repeat(20) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50) }
        compose.onNodeWithText("Ada Lovelace").assertDoesNotExist()
        backend.reopen()
        compose.onNodeWithText("email_not_set").performClick()
        until { runCatching { compose.onNodeWithText("emailLabel").performTextReplacement("ada@example.org") }.getOrNull() }
        compose.onNodeWithText("registration_continue").performScrollTo().performClick()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? ManageAccountFragment }
        shows("Ada Lovelace")
    }

    /** Signed out while the app was left (the backend refusing the token), and the screen made anew by the system meanwhile, the user is led to the sign-in on return. */
    @Test
    fun aUserSignedOutWhileAwayIsLedToTheSignInOnReturnToTheScreensMadeAnew() {
        startAt<ManageAccountFragment>(backend, PHONE, Account, started)
        shows(PHONE)
        val away = started.removeAt(0).pause().stop()
        LogoutComponent.instance.logoutListener.onLogout(LogoutCause.BACKEND)
        val state = android.os.Bundle().also { away.saveInstanceState(it).destroy() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup(state).get()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AuthFragment }
    }

    private companion object {
        const val NEW = "+491705555555"
        const val PHONE = "+491701234567"
    }
}
