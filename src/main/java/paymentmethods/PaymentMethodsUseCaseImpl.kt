/*
 * Streams the payment methods whose types are allowed for ticketing products, along with a
 * preferred method. The allowed types come from a flow that emits only once. Because of that,
 * combine checks each new payment-method list against the same types. Nothing is emitted until
 * both sides have produced a value.
 */
package paymentmethods

import flows.unwrap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import app.payment3.FindPreferredPaymentMethodAction
import app.payment3.GetPaymentMethodTypesAction
import app.payment3.StreamPaymentMethodsAction
import payment.PurchaseType

internal class PaymentMethodsUseCaseImpl(
    private val getPaymentMethodTypesAction: GetPaymentMethodTypesAction,
    private val streamPaymentMethodsAction: StreamPaymentMethodsAction,
    private val findPreferredPaymentMethodAction: FindPreferredPaymentMethodAction,
) : PaymentMethodsUseCase {

    override fun invoke(): Flow<PaymentMethodsUseCase.Result> {
        return combine(CombinedFlow(flowOf(Unit)), unwrap(streamPaymentMethodsAction())) { allowedTypes, paymentMethods ->
            val filteredPaymentMethods = paymentMethods.filter { it.type in allowedTypes }
            // Falls back to the first filtered method, and an empty list gives null. Example: with
            // [card A, cash B], only card allowed and no finder match, the result is [A] with A
            // preferred.
            val preferredPaymentMethod = findPreferredPaymentMethodAction.invoke(filteredPaymentMethods) ?: filteredPaymentMethods.firstOrNull()
            PaymentMethodsUseCase.Result(filteredPaymentMethods, preferredPaymentMethod)
        }
    }

    // Emits the payment method types allowed for ticketing products for each upstream emission
    private inner class CombinedFlow(private val flow: Flow<Unit>) : Flow<Set<*>> {
        /**
         * The types are fetched again each time this flow is collected.
         */
        override suspend fun collect(collector: FlowCollector<Set<*>>) {
            flow.collect(CombiningCollector(collector))
        }

        inner class CombiningCollector(private val collector: FlowCollector<Set<*>>) : FlowCollector<Unit> {
            override suspend fun emit(value: Unit) {
                val paymentMethodTypes = getPaymentMethodTypesAction.invoke(PurchaseType.TICKETING_PRODUCT)
                collector.emit(paymentMethodTypes)
            }
        }
    }
}
