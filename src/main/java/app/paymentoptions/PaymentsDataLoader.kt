/*
 * Assembles PaymentsData from three actions run in sequence, because the destination lookup needs
 * the payment items first. A payment-items failure ends the call at once. Otherwise the payment
 * methods and destinations are fetched and zipped into a single PaymentsData.
 */
package app.paymentoptions

import app.network.status.NetworkStatus
import result.Result2
import result.mapFailure
import result.zip
import app.payment3.AddPaymentMethodsDestinationAction
import app.payment3.GetPaymentMethodsAction

class PaymentsDataLoader(
        private val getPaymentItemsAction: GetPaymentItemsAction,
        private val getPaymentMethodsAction: GetPaymentMethodsAction,
        private val getAddPaymentMethodsDestinationAction: AddPaymentMethodsDestinationAction
) : SuspendOperation<Result2<PaymentsData, NetworkStatus>> {

    override suspend fun process(): Result2<PaymentsData, NetworkStatus> {
        // A failure here returns right away with the error message wrapped in Known, so neither
        // later action runs.
        val paymentItems = when (val paymentItemsResult = getPaymentItemsAction.dispatch()) {
            is Result2.Failure -> return Result2.Failure(NetworkStatus.Known(paymentItemsResult.error.message))
            is Result2.Success -> paymentItemsResult.data
        }
        // Any failure from getPaymentMethods loses its detail and becomes Unknown.
        val paymentMethodsResult = getPaymentMethodsAction.getPaymentMethods().mapFailure { NetworkStatus.Unknown }
        val typeDestinationsResult =
                getAddPaymentMethodsDestinationAction.execute(paymentItems.filterAvailableMethods())
        // zip hands both success values to the lambda, and credits, passes and the account come
        // from the payment items fetched first.
        return paymentMethodsResult.zip(typeDestinationsResult) { paymentMethods, typeDestinations ->
            PaymentsData(
                    creditsData = paymentItems.extractCreditsData(),
                    passes = paymentItems.extractPasses(),
                    selvaTecAccount = paymentItems.extractSelvaTecAccount(),
                    availablePaymentMethods = typeDestinations.buildAvailableCreditCardPaymentMethods(),
                    initialPaymentMethods = paymentMethods
            )
        }
    }
}
