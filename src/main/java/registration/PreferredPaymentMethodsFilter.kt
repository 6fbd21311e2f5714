package registration

import flows.toFlow
import kotlinx.coroutines.flow.map
import app.payment3.FindPreferredPaymentMethodAction
import app.payment3.StreamPaymentMethodsAction

internal class PreferredPaymentMethodsFilter(
    private val streamPaymentMethodsAction: StreamPaymentMethodsAction,
    private val findPreferredPaymentMethodAction: FindPreferredPaymentMethodAction,
) : PaymentsSubmitter {

    /**
     * Keeps the stream's order and drops ids it doesn't contain. Duplicate ids don't duplicate
     * methods, and an empty list selects nothing.
     */
    override suspend fun submitPaymentMethods(
        paymentMethodsIds: List<String>,
    ) = streamPaymentMethodsAction()
        .toFlow()
        .map { paymentMethods ->
            val selectedMethods = paymentMethods.filter { paymentMethodId ->
                paymentMethodsIds.contains(paymentMethodId.id)
            }

            // The preferred method is chosen only among the selected ones, with the add-funds
            // prompt off.
            PaymentsData(
                paymentMethods = selectedMethods,
                preferredPaymentId = findPreferredPaymentMethodAction(
                    paymentMethods = selectedMethods,
                    showAddFundsPrompt = false,
                ),
            )
        }
}
