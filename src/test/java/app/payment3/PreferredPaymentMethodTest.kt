/*
 * Checks how PreferredPaymentMethodSelector chooses from a list of the user's methods, using a
 * last-used store kept in SharedPreferences. The boolean argument asks for a fallback when no
 * saved method applies. Without a saved method, a fallback request picks the card and no fallback
 * gives null. A saved method wins while it is in the list, and is skipped but kept in the store
 * when it is not.
 */
package app.payment3

import android.content.Context
import app.payment.model.PaymentMethod
import app.payment.model.PaymentServiceProvider
import app.payment.response.LastUsedPaymentMethodStoreFactory
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferredPaymentMethodTest {
    private val card = PaymentMethod.CardPaymentMethod("card-1", "Visa (*1234)", PaymentServiceProvider.StripeProvider, LocalDate.of(2030, 1, 31))
    /**
     * The SEPA debit is modelled as PaymentMethod.PayPal with a null expiry, the same shape the
     * parser produces.
     */
    private val sepa = PaymentMethod.PayPal("sepa-1", "DE89 **** 3000", PaymentServiceProvider.StripeProvider, null)
    private val methods = listOf(PaymentMethod.Cash, sepa, card)

    @Test
    fun lastUsedMethodWinsElseCardFirstOnlyWhenAFallbackIsWanted() {
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("payments", Context.MODE_PRIVATE)
        val store = LastUsedPaymentMethodStoreFactory().createStore(preferences)
        val selector = PreferredPaymentMethodSelector(store)

        // The card is chosen even though it is last in the list, so the fallback prefers a card
        // over list order.
        assertEquals(card, selector.selectPaymentMethod(methods, true))
        assertNull(selector.selectPaymentMethod(methods, false))

        store.save(sepa)
        assertEquals(sepa, selector.selectPaymentMethod(methods, false))
        // A saved method the user no longer has is passed over, not cleared.
        assertEquals(PaymentMethod.Cash, selector.selectPaymentMethod(listOf(PaymentMethod.ServiceCredits, PaymentMethod.Cash), true))
        // The saved method is still returned here, which shows the earlier skip did not remove it
        // from the store.
        assertEquals(sepa, selector.selectPaymentMethod(methods, false))
    }
}
