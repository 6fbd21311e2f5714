/*
 * Turns each emission of the payment-method stream into a PaymentsData that holds only the methods
 * whose type was requested, plus a preferred method chosen from that subset by
 * FindPreferredPaymentMethodAction. Every later emission of the stream is filtered again in the
 * same way.
 */
package registration

import app.payment.model.PaymentMethod
import app.payment.model.PaymentMethod.PaymentMethodType
import registration.PaymentsSubmitter.PaymentsData
import kotlinx.coroutines.flow.map
import app.payment3.FindPreferredPaymentMethodAction
import app.payment3.StreamPaymentMethodsAction

internal class PreferredPaymentMethodsFilter(
    private val streamPaymentMethodsAction: StreamPaymentMethodsAction,
    private val findPreferredPaymentMethodAction: FindPreferredPaymentMethodAction,
) : PaymentsSubmitter {

    /**
     * Keeps the stream's order and drops methods of types it doesn't contain. Duplicate types
     * don't duplicate methods, and an empty list selects nothing.
     */
    override suspend fun submitPaymentMethods(
        paymentMethodsIds: List<PaymentMethodType>,
    ) = streamPaymentMethodsAction()
        .map { paymentMethods ->
            val selectedMethods = (paymentMethods as List<*>).filterIsInstance<PaymentMethod>().filter { paymentMethodId ->
                paymentMethodsIds.contains(paymentMethodId.type)
            }

            // The preferred method is chosen from the filtered methods only, not from the full
            // emitted list, and filter = false is passed through.
            PaymentsData(
                addedPaymentMethods = selectedMethods,
                preferredPaymentMethod = findPreferredPaymentMethodAction.selectPaymentMethod(
                    paymentMethods = selectedMethods,
                    filter = false,
                ),
            )
        }
}
