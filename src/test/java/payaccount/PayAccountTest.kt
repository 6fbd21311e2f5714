/*
 * Walks the payments overview of a provider that uses a pay account. It covers opening the account
 * through its form, keeping the form after a failed save, and adding a card on the provider's web
 * form with or without the account form first. openOverview seeds the provider settings and the
 * user, and fillInAndSave fills and saves the account form. The tests then read the stored
 * account, the request log and the URL the WebView loaded.
 */
package payaccount

import backend.PassengerBackendStandIn.Companion.FEATURES
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.FragmentActivity
import app.destination.MviStore
import app.review.screen.PaymentsFragment
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import paymentmethod.PaymentMethodFormFragment
import purchases.StartedAppTest
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class PayAccountTest : StartedAppTest() {
    @Test
    fun thePayAccountFormFromTheOverviewOpensTheAccount() {
        openOverview(hasAccount = true)
        // runCatching inside until retries the click until the node with text screenHeaderStyle
        // exists.
        until { runCatching { compose.onNodeWithText("screenHeaderStyle").performClick() }.getOrNull() }
        fillInAndSave()

        // The saved account is stored under the user's phone, and until returns it once it is
        // present.
        val account = until { backend.selvaTecAccounts[PHONE] }
        // The person comes from the form: the female choice, the entered birth date, and the first
        // and last name prefilled from the profile.
        assert(account["person"] == mapOf("gender" to "female", "forename" to "Ada", "surname" to "Lovelace", "birth" to "1990-05-17"))
        // The residence address's to1 entry holds the profile's full name.
        assert((account["address_residence"] as Map<*, *>)["to1"] == "Ada Lovelace")
    }

    @Test
    fun aFailedSaveLeavesTheFormAsFilledInToBeSavedAgain() {
        openOverview(hasAccount = true)
        until { runCatching { compose.onNodeWithText("screenHeaderStyle").performClick() }.getOrNull() }
        // The save request fails, so the backend's error text shows.
        backend.failing += "POST /api/passenger/selvatec/customer"
        fillInAndSave()
        until { runCatching { compose.onNodeWithText("Internal error").assertExists() }.getOrNull() }

        // Saved again as it was filled in (the gender too), the account opens (the button's own action: the snackbar lies over it).
        until { runCatching { compose.onNodeWithText("pay_account_save").performScrollTo().assertIsEnabled().performSemanticsAction(SemanticsActions.OnClick) }.getOrNull() }
        val account = until { backend.selvaTecAccounts[PHONE] }
        assert((account["person"] as Map<*, *>)["gender"] == "female")
    }

    @Test
    fun aCardIsAddedOnTheProvidersFormAfterThePayAccount() {
        val form = addCardThroughTheAccountForm()
        // Choosing a card on the overview is what the account records as its payment method type.
        assert(backend.selvaTecAccounts.getValue(PHONE)["payment_method_type"] == "card")
        // The provider's card form loads in the fragment's WebView from the backend's base URL.
        assert(shadowOf(form.requireView() as WebView).lastLoadedUrl == "${backend.baseUrl}selvatec/payment_forms/card")
        // The provider keeps the card entered on its form; back on the overview, the card is listed.
        backend.addPaymentMethod(PHONE, "selvatec", mapOf("kind" to "credit_card", "title" to "Visa 1234", "expiration" to "2030-12-31", "mandate_url" to null))
        (started.last().get() as MainActivity).mapHost.navigateBack()
        until { runCatching { compose.onNodeWithText("Visa 1234").assertExists() }.getOrNull() }
    }

    @Test
    fun theAccountOpenedFromTheOverviewShowsThereAndTheNextMethodNeedsNoAccountForm() {
        addCardThroughTheAccountForm()
        // Back on the overview, the account opened shows, and the next card goes to it without the account form.
        (started.last().get() as MainActivity).mapHost.navigateBack()
        // Waits for the overview fragment to be back in the main container before looking for its
        // nodes.
        until { (started.last().get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? PaymentsFragment }
        until { runCatching { compose.onNodeWithText("screenHeaderStyle").assertExists() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("screenFooterStyle").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("screenDividerStyle").performClick() }.getOrNull() }
        // waitForIdle runs inside the retried block, so pending UI work settles before each look
        // at the container.
        until {
            compose.waitForIdle()
            (started.last().get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? PaymentMethodFormFragment
        }
        // There is exactly one account-opening request in the whole run: the second card did not
        // open the account again.
        assert(backend.requests.count { it == "POST /api/passenger/selvatec/customer" } == 1)
    }

    @Test
    fun aCardIsAddedToAnOpenPayAccountOnTheProvidersFormWithoutTheAccountForm() {
        openOverview(hasAccount = true)
        until { runCatching { compose.onNodeWithText("screenFooterStyle").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("screenDividerStyle").performClick() }.getOrNull() }

        val form = until {
            compose.waitForIdle()
            (started.last().get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? PaymentMethodFormFragment
        }
        assert(shadowOf(form.requireView() as WebView).lastLoadedUrl == "${backend.baseUrl}selvatec/payment_forms/card")
        // The card is added to the account the user has: the account is not opened again.
        assert("POST /api/passenger/selvatec/payment_method" in backend.requests)
        assert("POST /api/passenger/selvatec/customer" !in backend.requests)
    }

    private fun openOverview(hasAccount: Boolean) {
        // Among the features only payment is on, and card is the single method type offered for
        // this psp.
        backend.providerSettings["features"] = FEATURES.associateWith { it == "payment" }
        backend.providerSettings["psp"] = "selvatec"
        backend.providerSettings["ride_payment_method_types"] = listOf("psp_provided")
        backend.providerSettings["selvatec_payment_method_types"] = listOf("card")
        backend.issueToken(PHONE)
        // hasAccount decides whether the user already has an account; the names are the ones the
        // form is prefilled with.
        backend.user(PHONE).putAll(mapOf("selvatec_customer_set" to hasAccount, "first_name" to "Ada", "last_name" to "Lovelace"))
        startAt<PaymentsFragment>(backend, PHONE, MviStore, started)
    }

    /** From the overview without an account: a card chosen, the account form filled in and saved; gives the provider's card form then shown. */
    private fun addCardThroughTheAccountForm(): PaymentMethodFormFragment {
        openOverview(hasAccount = false)
        until { runCatching { compose.onNodeWithText("screenFooterStyle").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("screenDividerStyle").performClick() }.getOrNull() }
        fillInAndSave()
        return until {
            compose.waitForIdle()
            (started.last().get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? PaymentMethodFormFragment
        }
    }

    private fun fillInAndSave() {
        // Waits for the prefilled first name, which shows the form has loaded the profile.
        until { runCatching { compose.onNodeWithText("Ada").assertExists() }.getOrNull() }
        compose.onNodeWithText("pay_account_female").performClick()
        input("pay_account_date_of_birth", "1990-05-17")
        input("pay_account_street", "Hauptstraße 1")
        input("pay_account_zip_code", "10115")
        input("pay_account_city", "Berlin")
        // The save button is scrolled into view first, since it sits below the fields.
        compose.onNodeWithText("pay_account_save").performScrollTo().performClick()
    }

    /**
     * Finds a text field by its label text among the nodes that accept text input.
     */
    private fun input(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    private companion object {
        const val PHONE = "+491701234599"
    }
}
