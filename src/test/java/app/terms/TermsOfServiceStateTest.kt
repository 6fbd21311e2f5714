/*
 * Robolectric tests for the terms-of-service states. The enabled notice navigates to
 * authentication and passes a message to the callback, while the disabled one does neither. Only
 * the enabled warning adds a dialog fragment tagged new-tos to the given fragment manager.
 */
package app.terms

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.destination.Authentication
import app.destination.Destination
import navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper.getMainLooper
import text.UiText

@RunWith(RobolectricTestRunner::class)
class TermsOfServiceStateTest {

    /**
     * Records every destination the states navigate to, in order, so the test can compare the
     * whole list.
     */
    private val navigated = mutableListOf<Destination>()
    private val navigator = object : Navigator {
        override fun navigate(destination: Destination) { navigated += destination }
    }

    @Test
    fun enabledNoticeSendsToSignInWithItsMessageDisabledDoesNothing() {
        val messages = mutableListOf<UiText>()
        TosNoticeState.TosNoticeDisabled.bindNavigator(navigator)
        TosNoticeState.TosNoticeDisabled.displayMessage { messages += it }
        // The disabled state must leave both the navigator and the message callback untouched.
        assertTrue(navigated.isEmpty() && messages.isEmpty())

        TosNoticeState.TosNoticeEnabled.bindNavigator(navigator)
        TosNoticeState.TosNoticeEnabled.displayMessage { messages += it }
        assertEquals(listOf<Destination>(Authentication), navigated)
        // The single message must resolve to exactly this text under the test application's
        // context.
        assertEquals("tos_notice_message", messages.single().resolve(ApplicationProvider.getApplicationContext<Context>()))
    }

    @Test
    fun onlyTheEnabledWarningShowsTheDialog() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        TosWarningState.TosWarningDisabled.showTosWarning(activity.supportFragmentManager)
        // Fragment transactions commit on the main looper, so idling it lets any dialog that
        // showTosWarning added appear before the lookup.
        shadowOf(getMainLooper()).idle()
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("new-tos"))

        TosWarningState.TosWarningEnabled.showTosWarning(activity.supportFragmentManager)
        shadowOf(getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("new-tos"))
    }
}
