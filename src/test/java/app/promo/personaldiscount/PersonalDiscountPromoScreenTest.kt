package app.promo.personaldiscount

import purchases.StartedAppTest
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.destination.Discounts
import org.junit.Assert.assertEquals
import android.os.Looper
import android.widget.TextView
import com.dormeria.ui.screens.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class PersonalDiscountPromoScreenTest : StartedAppTest() {
    private fun shows(text: String) = until { runCatching { compose.onNodeWithText(text).assertExists() }.getOrNull() }

    @Test
    fun promoCodeFromTheDeepLinkIsRedeemedAndAnUnknownOneIsRefusedWithTheBackendsMessage() {
        backend.apiServiceRoutes.promoCodes += "WELCOME"
        startAt<PersonalDiscountPromoFragment>(backend, PHONE, Discounts("WELCOME"), started)

        compose.onNodeWithText("personal_discount_promo_redeem").performClick()
        shows("personal_discount_promo_redeemed")

        compose.onNodeWithText("personal_discount_promo_code").performTextInput("NOPE")
        compose.onNodeWithText("personal_discount_promo_redeem").performClick()
        shows("Unknown promo code")
        assertEquals(2, backend.requests.count { it == "POST /api/passenger/redeemed_promo_codes" })

        // A code typed in lower case between spaces is sent as the screen shows it: redeemed, the user's discounts are loaded
        // again, with the one it grants.
        backend.apiServiceRoutes.promoCodes += "SPRING"
        backend.apiServiceRoutes.promoCodeDiscounts["SPRING"] = mapOf("id" to "d3", "name" to "SPRING", "origin" to "operator_assigned",
            "benefit_type" to "unsupported", "validity_type" to "time")
        compose.onNodeWithText("personal_discount_promo_code").performTextReplacement(" spring ")
        compose.onNodeWithText("personal_discount_promo_redeem").performClick()
        until { backend.requests.count { it == "GET /api/passenger/personal_discounts" }.takeIf { it == 3 } }
        compose.onNodeWithText("Unknown promo code").assertDoesNotExist()
        shows("SPRING")

        // With the backend out of reach, no code was refused: the error says the connection failed.
        backend.close()
        compose.onNodeWithText("personal_discount_promo_code").performTextReplacement("AUTUMN")
        compose.onNodeWithText("personal_discount_promo_redeem").performClick()
        shows("error_connectivity")

        // The refused code's message was told once, in the contact support dialog; the app left and started again
        // does not tell it again.
        fun refusals() = ShadowDialog.getShownDialogs().count { it.findViewById<TextView>(android.R.id.message)?.text?.toString() == "Unknown promo code" }
        assertEquals(1, refusals())
        started.single().pause().stop().destroy()
        started.clear()
        Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup()
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        assertEquals(1, refusals())
    }

    @Test
    fun theUsersPersonalDiscountsAreListedByTheirValidity() {
        backend.personalDiscounts[PHONE] = mutableListOf(
            mapOf("id" to "d1", "name" to "WINTER", "origin" to "referral", "benefit_type" to "relative", "relative_value" to 10,
                "validity_type" to "usage", "usages" to 1, "maximum_usages" to 3),
            // A time-based discount without its end date is shown by its name.
            mapOf("id" to "d2", "name" to "SPRING", "origin" to "purchased", "benefit_type" to "unsupported", "validity_type" to "time"),
            // One without its benefit and validity types is shown by its name.
            mapOf("id" to "d3", "name" to "AUTUMN", "origin" to "purchased"))
        startAt<PersonalDiscountPromoFragment>(backend, PHONE, Discounts(null), started)

        // The usage-based one names itself, its uses left and its benefit.
        shows("discountTitleUsage WINTER 2")
        shows("discountValueRelative 10")
        shows("SPRING")
        shows("AUTUMN")
    }

    @Test
    fun aPromoCodeLinkOpensTheScreenWithItsCodeInTheRunningAppAndAtTheStart() {
        val link = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://localhost/promocodes?code=WELCOME"))
        purchases.startPastPriming<app.ride.creation.RideCreationFragment>(backend, PHONE, started)
        started.single().newIntent(android.content.Intent(link))
        until { (started.single().get() as MainActivity).supportFragmentManager.findFragmentById(com.dormeria.passenger.R.id.mainFragmentContainer) as? PersonalDiscountPromoFragment }
        shows("WELCOME")
        started.removeLast().pause().stop().destroy()
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).also { started += it }.setup().get()
        until { activity.supportFragmentManager.findFragmentById(com.dormeria.passenger.R.id.mainFragmentContainer) as? PersonalDiscountPromoFragment }
        shows("WELCOME")
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
