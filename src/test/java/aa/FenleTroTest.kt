package aa

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.destination.Privacy
import app.payment2.NotificationChannel2
import auth.UserAuth
import auth.UserAuthComponent
import backend.PassengerBackendStandIn
import com.dormeria.passenger.PassengerApplication
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import text.UiText
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FenleTroTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = PassengerBackendStandIn()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        backend.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : Any> until(value: () -> T?): T {
        repeat(150) {
            value()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return checkNotNull(value())
    }

    @Test
    fun showsTheUsersChannelsAndTurnsEmailOn() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.getSharedPreferences(PassengerApplication.COMMON_PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(PassengerApplication.API_BASE_URL, backend.baseUrl).commit()
        UserAuthComponent.instance.userAuthRepository.setUserAuth(UserAuth(backend.issueToken(PHONE), PHONE))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.mapHost.navigate(Privacy.FenleTro)
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? FenleTroFragment }
        until { runCatching { compose.onNodeWithText("emailChannelTitle").assertExists() }.getOrNull() }
        val switches = compose.onAllNodes(isToggleable())
        switches[0].assertIsOn()
        switches[1].assertIsOff()

        switches[1].performClick()
        until { backend.notificationSettings.of(PHONE)["channels"].takeIf { it == listOf("sms", "email") } }
        until { runCatching { compose.onAllNodes(isToggleable())[1].assertIsOn() }.getOrNull() }
    }

    @Test
    fun onlyACheckedEmailChannelCarriesTheHintOfTheEmailStatus() {
        val items = buildChannelItems(
            listOf(NotificationChannel2.SMS, NotificationChannel2.EMAIL, NotificationChannel2.UNSUPPORTED),
            listOf(NotificationChannel2.EMAIL, NotificationChannel2.UNSUPPORTED),
            EmailStatus.Unverified,
        )
        assertEquals(listOf(false, true, true), items.map { it.isChecked })
        assertEquals(listOf(null, UiText.fromResource(R.string.emailUnverifiedHint), null), items.map { it.visiblePrivateHint })
        assertEquals(null, NotificationChannel2.EMAIL.toChannelItem(checked = false, EmailStatus.Verified).visiblePrivateHint)
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
