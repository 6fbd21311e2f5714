/*
 * Checks which payment method types BootstrapPaymentMethodTypesAction offers for each purchase
 * type, from provider settings that the backend object serves. Each call to types fetches the
 * bootstrap again through a real service call, so settings changed between calls are seen. It then
 * hands that bootstrap to the action through a SessionManager that returns it and fails every
 * refresh. The "psp_provided" entry stands for the list that belongs to whichever provider "psp"
 * names.
 */
package app.payment3

import app.api2.ClientConfig
import app.api2.ServiceModule
import app.bootstrap2.SessionManager
import app.bootstrap2.SessionManager.BootstrapResult
import app.payment.model.PaymentMethod.PaymentMethodType
import auth.UserAuth
import auth.UserAuthPersistence
import auth.UserAuthRepositoryImpl
import backend.PassengerBackendStandIn
import com.dormeria.lib.api.v1.models.ApiBootstrapResponse
import kotlinx.coroutines.runBlocking
import network.ApiErrorHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import payment.PurchaseType
import result.Result2
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PaymentMethodTypesTest {
    private val backend = PassengerBackendStandIn()

    @After
    fun tearDown() = backend.close()

    /** The payment method types the provider's bootstrap (from the stand-in) allows for [purchaseType]. */
    private fun types(purchaseType: PurchaseType) = runBlocking {
        // Each load gets a fresh token for the phone number, and saving does nothing, so every
        // call runs signed in.
        val auth = UserAuthRepositoryImpl(object : UserAuthPersistence {
            override fun loadUserAuth() = UserAuth(backend.issueToken("+491701234567"), "user")
            override fun saveUserAuth(userAuth: UserAuth?) = Unit
        })
        val service = ServiceModule().createService(
            backend.baseUrl, ClientConfig(backend.baseUrl, "passenger-app", "secret", "1.0").buildHeaders(Locale.GERMANY),
            emptySet<ApiErrorHandler>(), auth, network.noOp,
        )
        // The cast throws if the fetch failed, which fails the test at this point rather than
        // inside the action.
        val bootstrap = (service.fetchBootstrap() as Result2.Success).data.body
        BootstrapPaymentMethodTypesAction(object : SessionManager {
            override suspend fun fetchBootstrap() = BootstrapResult.Success(bootstrap)
            // A refresh always fails with Generic, so the expected sets can only come from the
            // bootstrap fetched above.
            override suspend fun refreshSession(): Result2<ApiBootstrapResponse, SessionManager.FetchError> =
                Result2.Failure(SessionManager.FetchError.Generic)
        }).getPaymentMethodTypes(purchaseType)
    }

    @Test
    fun eachPurchaseOffersItsSourcesAndThePspProvidedOnesAreThePspsMethods() {
        // With "psp" set to stripe, "psp_provided" in the ride list expands to stripe's card and
        // SEPA debit. The selvatec list is present but not used yet.
        backend.providerSettings += mapOf(
            "psp" to "stripe",
            "ride_payment_method_types" to listOf("cash", "psp_provided"),
            "tip_payment_method_types" to listOf("service_credits", "pos_payment"),
            "stripe_payment_method_types" to listOf("card", "sepa_debit"),
            "selvatec_payment_method_types" to listOf("paypal"),
        )
        assertEquals(setOf(PaymentMethodType.CASH, PaymentMethodType.CARD, PaymentMethodType.SEPA_DEBIT), types(PurchaseType.RIDE))
        // For a tip, "pos_payment" is expected as IN_VEHICLE.
        assertEquals(setOf(PaymentMethodType.SERVICE_CREDITS, PaymentMethodType.IN_VEHICLE), types(PurchaseType.TIP))
        // There is no ticketing list in the settings, so the result is an empty set rather than a
        // failure.
        assertEquals(emptySet<PaymentMethodType>(), types(PurchaseType.TICKETING_PRODUCT))

        // Only the provider changes, so "psp_provided" now expands to selvatec's list, which holds
        // just PAYPAL.
        backend.providerSettings["psp"] = "selvatec"
        assertEquals(setOf(PaymentMethodType.CASH, PaymentMethodType.PAYPAL), types(PurchaseType.RIDE))
    }
}
