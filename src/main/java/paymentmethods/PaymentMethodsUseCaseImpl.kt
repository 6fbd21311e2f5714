package paymentmethods

import flows.unwrap
import lj.g_2
import lj.h_2
import lj.i_2
import app.payment3.FindPreferredPaymentMethodAction
import app.payment3.GetPaymentMethodTypesAction
import app.payment3.StreamPaymentMethodsAction
import payment.PurchaseType

internal class PaymentMethodsUseCaseImpl(
    private val getPaymentMethodTypesAction: GetPaymentMethodTypesAction,
    private val streamPaymentMethodsAction: StreamPaymentMethodsAction,
    private val findPreferredPaymentMethodAction: FindPreferredPaymentMethodAction,
) : PaymentMethodsUseCase {

    override fun invoke(): g_2<PaymentMethodsUseCase.Result> {
        return i_2.k(CombinedFlow(i_2.L(Unit)), unwrap(streamPaymentMethodsAction())) { allowedTypes, paymentMethods ->
            val filteredPaymentMethods = paymentMethods.filter { it.type in allowedTypes }
            // Falls back to the first allowed method, and is null when none remain.
            val preferredPaymentMethod = findPreferredPaymentMethodAction.invoke(filteredPaymentMethods) ?: filteredPaymentMethods.firstOrNull()
            PaymentMethodsUseCase.Result(filteredPaymentMethods, preferredPaymentMethod)
        }
    }

    // Emits the payment method types allowed for ticketing products for each upstream emission
    private inner class CombinedFlow(private val flow: g_2<Unit>) : g_2<Set<*>> {
        override suspend fun a(collector: h_2<Set<*>>) {
            flow.a(CombiningCollector(collector))
        }

        inner class CombiningCollector(private val collector: h_2<Set<*>>) : h_2<Unit> {
            override suspend fun b(value: Unit) {
                // Allowed types are looked up again for every upstream value, not cached.
                val paymentMethodTypes = getPaymentMethodTypesAction.invoke(PurchaseType.TICKETING_PRODUCT)
                collector.b(paymentMethodTypes)
            }
        }
    }
}
