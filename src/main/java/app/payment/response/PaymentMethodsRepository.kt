/*
 * Loads the stored payment methods from the payment service, maps them to domain methods and
 * caches the latest list in a state flow that stream() replays. Only getPaymentMethods() and
 * clear() write the cache. postNonce() reloads after adding a method, so collectors of stream()
 * see the new list.
 */
package app.payment.response

import app.api2.mapAll
import app.network.status.NetworkStatus
import app.payment.model.PaymentMethod
import app.payment3.NonceResults
import com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import network.GetPaymentService
import result.Result2

/** The user's stored payment methods from the API; [stream] loads them each time it is collected and gives them again after each load. */
class PaymentMethodsRepository(private val getPaymentService: GetPaymentService) : PaymentRepository {
    /**
     * A null value means nothing is loaded yet or the cache was cleared; stream() hides it.
     */
    private val paymentMethods = MutableStateFlow<List<PaymentMethod>?>(null)

    override suspend fun getPaymentMethods(): Result2<List<PaymentMethod>, NetworkStatus> =
        getPaymentService.getPaymentMethods().mapAll(
            onSuccess = { methods -> methods.mapNotNull { it.toDomain() }.also { paymentMethods.value = it } },
            onApiError = { NetworkStatus.Unknown },
            onConnectivityError = { NetworkStatus.Connectivity },
            onGenericError = { NetworkStatus.Unknown },
        )

    override suspend fun postNonce(braintreeNonce: String?, paypalSecureElement: String?): NonceResults =
        when (val result = getPaymentService.addPaymentMethod(
            ApiPaymentMethodCreationRequest("selvatec", ApiPaymentMethodCreationRequest.Details(null, braintreeNonce, paypalSecureElement)))) {
            is Result2.Success -> NonceResults(result.data.body.id.orEmpty()).also { getPaymentMethods() }
            is Result2.Failure -> throw IllegalStateException("PayPal payment method not added: ${result.error}")
        }

    /** Forgets the methods loaded (a logout): the next user is not shown them. */
    fun clear() {
        paymentMethods.value = null
    }

    /**
     * The state flow skips a list equal to the last one, so a reload with no changes emits nothing
     * new. If the first load fails, the collector waits for a later load to succeed.
     */
    override fun stream(): Flow<List<PaymentMethod>> = flow {
        getPaymentMethods()
        emitAll(paymentMethods.filterNotNull())
    }
}
