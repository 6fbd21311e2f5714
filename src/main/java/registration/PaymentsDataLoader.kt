/*
 * Loads registration payment data in two steps: it fetches the offered payment method types, then
 * the user's saved methods, keeps only the methods whose type is offered, and picks a preferred
 * one from them. If the type fetch fails, the method fetch is skipped and that failure is
 * returned; a method-fetch failure becomes NetworkStatus.Unknown.
 */
package registration

import app.payment3.FindPreferredPaymentMethodAction
import app.network.status.NetworkStatus
import app.payment3.GetPaymentMethodsAction
import result.Result2
import result.flatMap
import result.map
import result.mapFailure
import app.payment.model.PaymentMethod.PaymentMethodType

class PaymentsDataLoader(
    private val getPaymentMethodsAction: GetPaymentMethodsAction,
    private val findPreferredPaymentMethodAction: FindPreferredPaymentMethodAction,
    private val getPaymentMethodTypesAction: SuspendingAction<Result2<List<PaymentMethodType>, NetworkStatus>>
) : PaymentsDataSource {

    override suspend fun getPaymentsData(): Result2<PaymentsDataSource.PaymentsData, NetworkStatus> {
        return getPaymentMethodTypesAction()
            .flatMap { types ->
                getPaymentMethodsAction.getPaymentMethods()
                    .mapFailure { NetworkStatus.Unknown }
                    .map { methods ->
                        val addedPaymentMethods =
                            methods.filter { method -> types.contains(method.type) }
                        PaymentsDataSource.PaymentsData(
                            allPaymentTypes = types,
                            addedPaymentMethods = addedPaymentMethods,
                            preferredPaymentMethod = findPreferredPaymentMethodAction.selectPaymentMethod(addedPaymentMethods, false)
                        )
                    }
            }
    }
}
