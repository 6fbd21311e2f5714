package app.marketing

import backend.PassengerBackendStandIn.Companion.FEATURES
import auth.LogoutComponent
import com.dormeria.ui.screens.main.MainActivity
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

    @Test
    fun theMarketingToolAddressesASignedInUserWhoAllowsMarketingUntilLogout() {
        backend.providerSettings["features"] = FEATURES.associateWith { it == "marketing_automation" }
        pointAppAt(backend)
        backend.issueToken(PHONE)
        backend.user(PHONE) += mapOf("registered" to true, "allow_marketing" to true, "airship_named_user_id" to NAMED_USER)
        signIn(backend, PHONE)
        started += Robolectric.buildActivity(MainActivity::class.java).setup()

        until { MarketingTool.namedUser?.takeIf { it == NAMED_USER } }

        LogoutComponent.instance.logoutListener.onLogout(LogoutCause.USER)
        until { Unit.takeIf { MarketingTool.namedUser == null } }
    }

    private companion object {
        const val PHONE = "+491701234567"
        const val NAMED_USER = "named-user-1"
    }
}
