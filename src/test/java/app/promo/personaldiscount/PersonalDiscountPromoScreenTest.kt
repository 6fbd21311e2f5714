package app.promo.personaldiscount

import purchases.StartedAppTest
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.destination.Discounts
import org.junit.Assert.assertEquals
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
        shows("WELCOME")

        compose.onNodeWithText("personal_discount_promo_code").performTextInput("NOPE")
        compose.onNodeWithText("personal_discount_promo_redeem").performClick()
        shows("Unknown promo code")
        assertEquals(2, backend.requests.count { it == "POST /api/passenger/redeemed_promo_codes" })
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
