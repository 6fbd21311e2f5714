package app.promo.personaldiscount

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.destination.Discounts
import backend.PassengerBackendStandIn
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class PersonalDiscountPromoScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = PassengerBackendStandIn()
    private val started = mutableListOf<ActivityController<*>>()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
        backend.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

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
