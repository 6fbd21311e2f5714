package app.marketing

import backend.PassengerBackendStandIn.Companion.FEATURES
import auth.LogoutComponent
import com.dormeria.lib.fcm.service.FcmMessagingService
import com.dormeria.ui.screens.main.MainActivity
import com.google.firebase.messaging.RemoteMessage
import logout.LogoutCause
import marketingtool.MarketingTool
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import purchases.StartedAppTest
import purchases.pointAppAt
import purchases.signIn
import purchases.until

@RunWith(RobolectricTestRunner::class)
class MarketingTest : StartedAppTest() {

    /** While on, the push token and the pushes the platform hands the app's messaging service reach the tool too. */
    @Test
    fun theMarketingToolAddressesASignedInUserWhoAllowsMarketingAndGetsTheirPushesUntilLogout() {
        // Each known feature is on only if it is marketing_automation, so no other feature flag
        // affects the run.
        backend.providerSettings["features"] = FEATURES.associateWith { it == "marketing_automation" }
        pointAppAt(backend)
        backend.issueToken(PHONE)
        // The user must be registered and allow marketing, and the backend gives the named user id
        // the tool should get.
        backend.user(PHONE) += mapOf("registered" to true, "allow_marketing" to true, "airship_named_user_id" to NAMED_USER)
        signIn(backend, PHONE)
        started += Robolectric.buildActivity(MainActivity::class.java).setup()

        // The block gives null until the tool holds exactly the expected named user.
        until { MarketingTool.namedUser?.takeIf { it == NAMED_USER } }
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()
        service.onNewToken("push-token-1")
        until { MarketingTool.pushToken?.takeIf { it == "push-token-1" } }
        // The push carries only a plain alert data field.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("alert", "Hello").build())
        until { MarketingTool.messages.lastOrNull()?.takeIf { it["alert"] == "Hello" } }

        LogoutComponent.instance.logoutListener.onLogout(LogoutCause.USER)
        // Unit.takeIf gives a non-null value only once the named user has been cleared.
        until { Unit.takeIf { MarketingTool.namedUser == null } }
    }

    private companion object {
        const val PHONE = "+491701234567"
        const val NAMED_USER = "named-user-1"
    }
}
