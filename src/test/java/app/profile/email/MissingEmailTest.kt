package app.profile.email

import backend.PassengerBackendStandIn.Companion.FEATURES
import purchases.pointAppAt
import purchases.signIn
import android.os.Looper
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import backend.PassengerBackendStandIn
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import purchases.until
import purchases.answeredWhileAway
import tutorial.TutorialFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MissingEmailTest : StartedAppTest() {
    @Test
    fun aProviderThatNeedsAnEmailAsksForAValidOneThenTheStartGoesOn() {
        pointAppAt(backend)
        backend.providerSettings["features"] = FEATURES.associateWith { it == "user_email_required" }
        signIn(backend, PHONE)
        backend.user(PHONE).putAll(mapOf("registered" to true, "first_name" to "Ada", "last_name" to "Lovelace"))
        val controller = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup()
        fun screen() = controller.get().supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
        until { screen() as? MissingEmailFragment }

        until { runCatching { compose.onNodeWithText("missing_email_label").assertExists() }.getOrNull() }
        compose.onNodeWithText("missing_email_label").performTextInput("ada")
        // A malformed address is not saved.
        compose.onNodeWithText("missing_email_save").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(backend.user(PHONE)["email"])
        // The space a keyboard's suggestion leaves after the address is not part of it.
        compose.onNodeWithText("missing_email_label").performTextInput("@example.org ")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Made again (a theme or language switch), the screen still shows the address it saves.
        controller.recreate()
        until { runCatching { compose.onNodeWithText("ada@example.org ").assertExists() }.getOrNull() }
        // Saved as the app is left, and answered while away: the start goes on on return.
        answeredWhileAway(backend, "PATCH /api/passenger/user", { controller }) { compose.onNodeWithText("missing_email_save").performClick() }

        until { screen() as? TutorialFragment }
        assertEquals("ada@example.org", (backend.user(PHONE)["email"] as Map<*, *>)["email_address"])
        // The drawer's header names the saved address.
        controller.get().drawerRepository.open()
        until { runCatching { compose.onNodeWithText("ada@example.org").assertExists() }.getOrNull() }
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
