package aa

import purchases.StartedAppTest
import purchases.until
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.destination.Privacy
import app.payment2.NotificationChannel2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.dormeria.passenger.R
import purchases.startAt
import text.UiText

@RunWith(RobolectricTestRunner::class)
class FenleTroTest : StartedAppTest() {
    @Test
    fun showsTheUsersChannelsAndTurnsEmailOn() {
        startAt<FenleTroFragment>(backend, PHONE, Privacy.FenleTro, started)
        // until repeats its block until the block returns non-null, and runCatching turns a
        // failing assertion into null so polling goes on.
        until { runCatching { compose.onNodeWithText("emailChannelTitle").assertExists() }.getOrNull() }
        val switches = compose.onAllNodes(isToggleable())
        // At the start the first switch is on and the second is off.
        switches[0].assertIsOn()
        switches[1].assertIsOff()

        switches[1].performClick()
        // Passes only when the stored list is exactly sms, then email, in that order.
        until { backend.notificationSettings.of(PHONE)["channels"].takeIf { it == listOf("sms", "email") } }
        until { runCatching { compose.onAllNodes(isToggleable())[1].assertIsOn() }.getOrNull() }

        // A change the backend can't take is told, and the switch stays as it was.
        backend.close()
        // With the backend closed, this change cannot be saved.
        compose.onAllNodes(isToggleable())[1].performClick()
        until { runCatching { compose.onNodeWithText("notificationSettingsFailed").assertExists() }.getOrNull() }
        compose.onAllNodes(isToggleable())[1].assertIsOn()
    }

    @Test
    fun onlyACheckedEmailChannelCarriesTheHintOfTheEmailStatus() {
        val items = buildChannelItems(
            listOf(NotificationChannel2.SMS, NotificationChannel2.EMAIL, NotificationChannel2.UNSUPPORTED),
            listOf(NotificationChannel2.EMAIL, NotificationChannel2.UNSUPPORTED),
            EmailStatus.Unverified,
        )
        // Available SMS, EMAIL and UNSUPPORTED, with EMAIL and UNSUPPORTED checked, give false,
        // true, true.
        assertEquals(listOf(false, true, true), items.map { it.isChecked })
        // Only the checked e-mail with Unverified status gets the hint; UNSUPPORTED is checked too
        // but gets none.
        assertEquals(listOf(null, UiText.fromResource(R.string.emailUnverifiedHint), null), items.map { it.visiblePrivateHint })
        // An unchecked e-mail with Verified status carries no hint either.
        assertEquals(null, NotificationChannel2.EMAIL.toChannelItem(checked = false, EmailStatus.Verified).visiblePrivateHint)
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
