/*
 * Runs the message center screen against messages sent to the local backend. It covers the list
 * with unread titles in bold, opening a message so it is marked read, and reloading on return from
 * a message or from the background. It also covers opening by a message link, leaving a selection
 * with back, and deleting a selection. openMessageCenter returns the MainActivity used for back
 * presses and fragment checks, and titleWeight reads a title's font weight from its laid-out text.
 */
package messagecenter

import purchases.StartedAppTest
import purchases.until
import purchases.idleAWhile
import android.content.Context
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import app.destination.MessageCenter
import marketingtool.MarketingTool
import auth.UserAuth
import auth.UserAuthComponent
import com.dormeria.passenger.PassengerApplication
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import messagecenter.ui.MessageCenterFragment
import messagepreview.MessagePreviewFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import purchases.startAt
import purchases.pointAppAt

@RunWith(RobolectricTestRunner::class)
class MessageCenterTest : StartedAppTest() {
    /**
     * Starts the app for a signed-in user past the onboarding (whose stack holds back links) and opens the message
     * center as the drawer's link does.
     */
    private fun openMessageCenter(): MainActivity {
        // commit() writes the onboarding flag at once, before the activity is started.
        pointAppAt(backend).edit().putBoolean("didShowOnboarding", true).commit()
        // The fragment is started through startAt, and its activity is what the tests navigate
        // with.
        return startAt<MessageCenterFragment>(backend, PHONE, MessageCenter, started).requireActivity() as MainActivity
    }

    @Test
    fun listsTheUsersMessagesAndOpensOneWhichIsThenRead() {
        backend.marketingMessages.send(PHONE, "Spring offer", "Two rides for one")
        backend.marketingMessages.send(PHONE, "New area", "We now drive to the airport")
        val activity = openMessageCenter()
        until { runCatching { compose.onNodeWithText("Spring offer").assertExists() }.getOrNull() }
        // Both are unread, so both titles are bold, not only the newest one.
        assertEquals(listOf(FontWeight.Bold, FontWeight.Bold), listOf("New area", "Spring offer").map(::titleWeight))
        // This opens the newer of the two messages; only it must end up read.
        compose.onNodeWithText("New area").performClick()

        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? MessagePreviewFragment }
        until { runCatching { compose.onNodeWithText("We now drive to the airport").assertExists() }.getOrNull() }
        // Waits until the backend has at least one message marked read; the next line checks it is
        // exactly the opened one.
        until { backend.marketingMessages.of(PHONE).filter { it["read"] == true }.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("New area"), backend.marketingMessages.of(PHONE).filter { it["read"] == true }.map { it["title"] })

        // A message sent while the user reads one shows back on the list; one sent while the app is left shows once it is back.
        backend.marketingMessages.send(PHONE, "Night rides", "Now until 2 am")
        activity.onBackPressedDispatcher.onBackPressed()
        until { runCatching { compose.onNodeWithText("Night rides").assertExists() }.getOrNull() }
        // The only started activity is stopped and started again, so the list must load again on
        // return to show the message sent meanwhile.
        started.single().pause().stop()
        backend.marketingMessages.send(PHONE, "Airport", "Every hour")
        started.single().start().resume()
        until { runCatching { compose.onNodeWithText("Airport").assertExists() }.getOrNull() }
    }

    /** Back on the list before the message opened was marked read at the backend: the list, loaded again, still shows it read. */
    @Test
    fun aMessageLeftBeforeItsReadMarkIsAnsweredStaysRead() {
        val id = backend.marketingMessages.send(PHONE, "Spring offer", "Two rides for one")
        val activity = openMessageCenter()
        until { runCatching { compose.onNodeWithText("Spring offer").assertExists() }.getOrNull() }
        // This latch is tied to the read request for this message, so that request can stay
        // unanswered while the user goes back.
        val read = java.util.concurrent.CountDownLatch(1)
        backend.held["POST /api/passenger/marketing_messages/$id/read"] = read
        try {
            compose.onNodeWithText("Spring offer").performClick()
            until { runCatching { compose.onNodeWithText("Two rides for one").assertExists() }.getOrNull() }
            until { backend.held.isEmpty().takeIf { it } }
            // Counts the list loads before going back, so the wait below needs a load made after
            // the return.
            val loads = backend.requests.count { it == "GET /api/passenger/marketing_messages" }
            activity.onBackPressedDispatcher.onBackPressed()
            until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? MessageCenterFragment }
            until { backend.requests.count { it == "GET /api/passenger/marketing_messages" }.takeIf { it > loads } }
            idleAWhile()
            until { runCatching { compose.onNodeWithText("Spring offer").assertExists() }.getOrNull() }
            // The title is not bold even though the backend has not yet answered the read mark.
            assertEquals(false, titleWeight("Spring offer") == FontWeight.Bold)
        } finally {
            // Released in finally, so the held read request is answered even when an assertion
            // fails.
            read.countDown()
        }
    }

    @Test
    fun aMessageLinkOpensTheMessage() {
        val id = backend.marketingMessages.send(PHONE, "Spring offer", "Two rides for one")
        val activity = openMessageCenter()
        until { runCatching { compose.onNodeWithText("Spring offer").assertExists() }.getOrNull() }
        // The user follows a message link in the marketing tool, which hands it to the app's message center.
        MarketingTool.followMessageLink(id)
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? MessagePreviewFragment }
        until { runCatching { compose.onNodeWithText("Two rides for one").assertExists() }.getOrNull() }
    }

    /** Back while messages are selected leaves the selection, also after the app was left and came back. */
    @Test
    fun backWhileSelectingAfterAReturnLeavesTheSelection() {
        backend.marketingMessages.send(PHONE, "Spring offer", "Two rides for one")
        val activity = openMessageCenter()
        until { runCatching { compose.onNodeWithText("Spring offer").assertExists() }.getOrNull() }
        // A long click starts selecting, with this message selected.
        compose.onNodeWithText("Spring offer").performTouchInput { longClick() }
        started.single().pause().stop()
        // Back from the background, the wait checks that the selection bar still counts one
        // message.
        started.single().start().resume()
        until { runCatching { compose.onNodeWithText("selected_messages 1").assertExists() }.getOrNull() }
        activity.onBackPressedDispatcher.onBackPressed()
        idleAWhile()
        // Back left the selection, not the screen: the message center is still shown and the count
        // is gone.
        assertEquals(true, activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) is MessageCenterFragment)
        assertEquals(0, compose.onAllNodes(androidx.compose.ui.test.hasText("selected_messages 1")).fetchSemanticsNodes().size)
    }

    @Test
    fun deletingTheSelectedMessagesAfterConfirmingEmptiesTheList() {
        backend.marketingMessages.send(PHONE, "Spring offer", "Two rides for one")
        openMessageCenter()
        until { runCatching { compose.onNodeWithText("Spring offer").assertExists() }.getOrNull() }
        compose.onNodeWithText("Spring offer").performTouchInput { longClick() }
        // The bar and the confirm dialog count the selected messages.
        compose.onNodeWithText("selected_messages 1").assertExists()
        // Opens the confirm dialog, whose text also carries the count 1; the delete button then
        // confirms it.
        compose.onNodeWithContentDescription("delete_selected_messages").performClick()
        compose.onNodeWithText("delete_selected_messages_text 1").assertExists()
        compose.onNodeWithText("delete").performClick()
        until { runCatching { compose.onNodeWithText("message_center_empty").assertExists() }.getOrNull() }
        // The deletion reached the backend, not just the list on screen.
        assertEquals(emptyList<Any>(), backend.marketingMessages.of(PHONE))
    }

    /**
     * Asks the node's GetTextLayoutResult action to fill a list with its text layout, then reads
     * the font weight from the style of the single layout returned. The result is null when the
     * style sets no weight.
     */
    private fun titleWeight(title: String): FontWeight? {
        val layouts = mutableListOf<TextLayoutResult>()
        compose.onNodeWithText(title).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        return layouts.single().layoutInput.style.fontWeight
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
