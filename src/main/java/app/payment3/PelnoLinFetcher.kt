/*
 * Builds the PelnoLin for a purchase type: saved methods and allowed types load concurrently,
 * methods are kept only if their type is allowed, and the preferred one is picked from that
 * filtered list.
 */
package app.payment3

import app.payment.model.PaymentMethod
import payment.PurchaseType
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import result.Result2

/**
 * An implementation of [PelnoLinProvider] which fetches allowed payment methods.
 */
class PelnoLinFetcher(
    private val getPaymentMethodTypesAction: GetPaymentMethodTypesAction,
    private val getPaymentMethodsAction: GetPaymentMethodsAction,
    private val findPreferredPaymentMethodAction: FindPreferredPaymentMethodAction
) : PelnoLinProvider {

    override suspend fun getPelnoLin(purchaseType: PurchaseType) = coroutineScope {
        val paymentMethodsDeferred = async {
            getPaymentMethodsAction.getPaymentMethods()
        }
        val paymentMethodTypesDeferred = async {
            getPaymentMethodTypesAction.getPaymentMethodTypes(purchaseType)
        }

        // A failed methods fetch is returned as is, yet coroutineScope still waits for the types
        // fetch, whose exception would propagate instead.
        val paymentMethods = when(val result = paymentMethodsDeferred.await()) {
            is Result2.Success<List<PaymentMethod>> -> result.data
            is Result2.Failure -> return@coroutineScope result
        }
        val paymentMethodTypes = paymentMethodTypesDeferred.await()

        // E.g. methods of types A, B, A with allowed {A} keep both A methods in their order.
        val filteredPaymentMethods = paymentMethods
            .filter { paymentMethodTypes.contains(it.type) }

        Result2.Success(
            PelnoLinProvider.PelnoLin(
                paymentMethods = filteredPaymentMethods,
                preferredPaymentMethod = findPreferredPaymentMethodAction.selectPaymentMethod(
                    filteredPaymentMethods, true
                )
            )
        )
    }
}
