/*
 * Checks PaymentMethodsUseCaseImpl for ticketing. It takes the methods from the repository's
 * stream, keeps those whose types ticketing allows, and picks the saved preferred method if it is
 * among them, else the first one kept. The preference lives in shared preferences through
 * PreferredPaymentMethodStore, so a save changes the result of the next call.
 */
package paymentmethods

import android.content.Context
import app.payment.model.PaymentMethod
import app.payment.model.PaymentMethod.PaymentMethodType
import app.payment.model.PaymentServiceProvider
import app.payment.response.LastUsedPaymentMethodStoreFactory
import app.payment.response.PaymentRepository
import app.payment3.GetPaymentMethodTypesAction
import app.payment3.PreferredPaymentMethodSelector
import app.payment3.PreferredPaymentMethodStore
import app.payment3.RideStreamProvider
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import payment.PurchaseType
import result.Result2

@RunWith(RobolectricTestRunner::class)
class PaymentMethodsUseCaseTest {
    private val card = PaymentMethod.CardPaymentMethod("card-1", "Visa (*1234)", PaymentServiceProvider.StripeProvider, LocalDate.of(2030, 1, 31))
    private val sepa = PaymentMethod.PayPal("sepa-1", "DE89 **** 3000", PaymentServiceProvider.StripeProvider, null)
    private val paypal = PaymentMethod.PayPalPaymentMethod("pp-1", "a@example.org")
    /**
     * The stream puts cash and sepa before card and paypal, which shows the filter keeps order and
     * drops what ticketing excludes.
     */
    private val methods = MutableStateFlow<List<PaymentMethod>>(listOf(PaymentMethod.Cash, sepa, card, paypal))

    @Test
    fun ticketingOffersOnlyItsTypesAndPrefersTheSavedMethodElseTheFirst() = runBlocking {
        val repository = object : PaymentRepository {
            // error throws if this is called, so the test passes only while the use case reads the
            // stream alone.
            override suspend fun getPaymentMethods(): Result2<List<PaymentMethod>, *> = error("not read")
            override fun stream() = methods
        }
        val types = object : GetPaymentMethodTypesAction {
            // Ticketing allows card and PayPal; any other purchase type gets none.
            override suspend fun getPaymentMethodTypes(purchaseType: PurchaseType) =
                if (purchaseType == PurchaseType.TICKETING_PRODUCT) setOf(PaymentMethodType.CARD, PaymentMethodType.PAYPAL) else emptySet()
        }
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("payments", Context.MODE_PRIVATE)
        val store = LastUsedPaymentMethodStoreFactory().createStore(preferences)
        // The use case is built from the types action, the stream provider and a selector that
        // reads the same store saved to below.
        val useCase = PaymentMethodsUseCaseImpl(types, RideStreamProvider(repository), PreferredPaymentMethodSelector(store))

        // Nothing is saved yet, so of card and paypal the first, card, is preferred.
        assertEquals(PaymentMethodsUseCase.Result(listOf(card, paypal), card), useCase().first())
        PreferredPaymentMethodStore(store).savePreferredPaymentMethod(paypal)
        assertEquals(PaymentMethodsUseCase.Result(listOf(card, paypal), paypal), useCase().first())
        // A saved method that ticketing does not take leaves the first allowed one.
        PreferredPaymentMethodStore(store).savePreferredPaymentMethod(sepa)
        assertEquals(PaymentMethodsUseCase.Result(listOf(card, paypal), card), useCase().first())
    }
}
