/*
 * Tests the support contacts the app offers. The support screen lists the backend's support email
 * followed by the provider's custom links in sort_key order. It sends mail through a chooser,
 * dials the hotline number exactly as given, and its toolbar's up arrow returns to the previous
 * screen. A product picked in ride creation replaces those contacts with its own. A refused promo
 * code offers support mail addressed from the user's selvatec_support_details. SelectedProduct
 * persists across tests, so forgetThePickedProductsContacts clears its contacts after each test.
 */
package support.screen

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.performTextInput
import app.destination.Discounts
import app.promo.personaldiscount.PersonalDiscountPromoFragment
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.widget.Toolbar
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.dormeria.passenger.R
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.destination.BottomSheetContent
import app.destination.DeepLinkResult
import app.ride.creation.RideCreationFragment
import com.dormeria.ui.screens.main.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import product.SelectedProduct
import result.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class SupportScreenTest : StartedAppTest() {
    @Test
    fun supportOffersTheClientsEmailAndWritesToIt() {
        backend.supportEmail = "help@example.com"
        // The provider's own links follow, in their order.
        backend.providerSettings["custom_urls"] = listOf(mapOf("name" to "Fares", "url" to "https://example.com/fares", "sort_key" to 2),
            mapOf("name" to "Lost and found", "url" to "https://example.com/lost", "sort_key" to 1))
        val fragment = startAt<SupportFragment>(backend, "+491701234567", BottomSheetContent, started)
        val actions = fragment.requireView().findViewById<LinearLayout>(R.id.supportActions)!!
        // Each child of supportActions is read as a TextView; until polls until the email action
        // has been built from the backend's answer.
        val email = until { (0 until actions.childCount).map { actions.getChildAt(it) as TextView }.find { it.text == "support_email" } }
        // The email comes first, then the links by ascending sort_key: "Lost and found" (1) before
        // "Fares" (2), although they were given in the opposite order.
        assertEquals(listOf("support_email", "Lost and found", "Fares"), (0 until actions.childCount).map { (actions.getChildAt(it) as TextView).text.toString() })

        email.performClick()
        // The email action starts a chooser; the mail intent itself travels inside it as
        // EXTRA_INTENT.
        val chooser = shadowOf(fragment.requireActivity()).nextStartedActivity
        val intent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The address is backend.supportEmail, the client's address, since no product was picked.
        assertEquals(listOf("help@example.com"), intent.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())

        // The toolbar's up arrow leads back to the screen support was opened from.
        val toolbar = fragment.requireView().findViewById<Toolbar>(R.id.supportToolbar)!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        val activity = fragment.requireActivity()
        // Up has worked once the main container holds a fragment that is not SupportFragment.
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)?.takeIf { it !is SupportFragment } }
        // Going up replaced the fragment without finishing the activity.
        assertFalse(activity.isFinishing)
    }

    /** A refusal (an unknown promo code) offers to write to support: a SelvaTec customer writes to the address, subject and body their profile gives. */
    @Test
    fun aRefusalsContactSupportWritesToTheSelvaTecSupport() {
        backend.supportEmail = "help@example.com"
        backend.issueToken("+491701234567")
        // These details are merged into the user's record; the mail expected below takes its
        // address, subject and body from this map instead of supportEmail.
        backend.user("+491701234567") += mapOf("selvatec_support_details" to mapOf("email" to "st@example.com", "subject" to "Ride 42", "body" to "Customer 7"))
        val fragment = startAt<PersonalDiscountPromoFragment>(backend, "+491701234567", Discounts(null), started)
        // The backend does not know "NOPE", so redeeming it is refused.
        compose.onNodeWithText("personal_discount_promo_code").performTextInput("NOPE")
        compose.onNodeWithText("personal_discount_promo_redeem").performClick()
        // The refusal dialog's positive button is the offer to write to support.
        until { ShadowDialog.getLatestDialog() as? AlertDialog }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val mail = until { shadowOf(fragment.requireActivity()).nextStartedActivity }
        // The mail is a SENDTO with bare "mailto:" data; the address is carried in EXTRA_EMAIL,
        // and subject and body in their extras.
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto:", listOf("st@example.com"), "Ride 42", "Customer 7"), listOf(mail.action, mail.dataString,
            mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList(), mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_TEXT)))
    }

    /** The hotline fills in the dialer with the client's number whole, its '#' (an extension) too. */
    @Test
    fun theHotlineDialsTheClientsNumber() {
        // The spaces and the '#' extension must reach the dialler unchanged.
        backend.supportPhone = "+49 30 1234#5"
        val fragment = startAt<SupportFragment>(backend, "+491701234567", BottomSheetContent, started)
        val actions = fragment.requireView().findViewById<LinearLayout>(R.id.supportActions)!!
        until { (0 until actions.childCount).map { actions.getChildAt(it) as TextView }.find { it.text == "support_hotline" } }.performClick()
        val dial = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data!!.scheme)
        // The whole string, '#5' included, is expected as the tel URI's scheme-specific part.
        assertEquals("+49 30 1234#5", dial.data!!.schemeSpecificPart)
    }

    /** The product picked in ride creation has its own support address and hotline: support offers those, not the client's. */
    @Test
    fun supportOffersThePickedProductsOwnContacts() {
        backend.supportEmail = "help@example.com"
        backend.supportPhone = "+49 30 1234"
        // Each product is a ring of coordinate pairs that ends on its first point.
        backend.products.add("Nordstadt", listOf(listOf(9.0, 52.0), listOf(13.5, 52.0), listOf(13.5, 52.6), listOf(9.0, 52.6), listOf(9.0, 52.0)))
        backend.products.add("Südstadt", listOf(listOf(9.0, 51.8), listOf(9.1, 51.8), listOf(9.1, 51.9), listOf(9.0, 51.9), listOf(9.0, 51.8)))
        // Only the first product gets its own support email and phone; the test expects it to be
        // Nordstadt, while Südstadt keeps none.
        backend.products.products[0] = backend.products.products[0] + mapOf("support_email" to "nordstadt@example.com", "support_phone_number" to "+49 30 5555")
        startAt<RideCreationFragment>(backend, "+491701234567", DeepLinkResult(), started)
        // Südstadt being shown means the product list has loaded.
        until { compose.onAllNodesWithText("Südstadt").fetchSemanticsNodes().singleOrNull() }
        compose.mainClock.advanceTimeBy(2000)
        compose.onNodeWithText("Nordstadt").performClick()
        until { compose.onAllNodesWithText("product_selection_confirm").fetchSemanticsNodes().singleOrNull() }
        compose.onNodeWithText("product_selection_confirm").performClick()
        // departure_label showing means ride creation has moved past product selection with
        // Nordstadt confirmed.
        until { compose.onAllNodesWithText("departure_label").fetchSemanticsNodes().singleOrNull() }

        val activity = started.single().get() as MainActivity
        // Support is opened straight through mapHost, not through a menu.
        activity.mapHost.navigate(BottomSheetContent)
        val fragment = until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? SupportFragment }
        val actions = fragment.requireView().findViewById<LinearLayout>(R.id.supportActions)!!
        until { (0 until actions.childCount).map { actions.getChildAt(it) as TextView }.find { it.text == "support_email" } }.performClick()
        val intent = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The address is Nordstadt's own, not backend.supportEmail.
        assertEquals(listOf("nordstadt@example.com"), intent.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        (0 until actions.childCount).map { actions.getChildAt(it) as TextView }.single { it.text == "support_hotline" }.performClick()
        // The hotline, too, is the product's number, not backend.supportPhone.
        assertEquals("+49 30 5555", shadowOf(activity).nextStartedActivity.data!!.schemeSpecificPart)
    }

    /** The picked product is kept for the app's life: the next test starts with none that has its own contacts. */
    @After
    fun forgetThePickedProductsContacts() {
        // Takes the first stored value; when there is none (getOrNull gives null) nothing is
        // saved. Otherwise the product is kept with both contacts set to null.
        runBlocking { SelectedProduct.current().first().getOrNull() }?.let { SelectedProduct.save(it.copy(supportEmail = null, supportPhoneNumber = null)) }
    }
}
