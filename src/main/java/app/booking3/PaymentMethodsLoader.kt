/*
 * Decides whether a booking should show the payment-method reminder by loading the ride payment
 * types and the user's payment methods in parallel. A failed method load is logged and yields
 * false. Otherwise the loaded methods, the available types and the acknowledgement preference are
 * combined into one Boolean. The types result is only awaited after the methods load succeeds.
 */
package app.booking3

import app.logging.LogLevel
import app.logging.Logger
import app.network.status.NetworkStatus
import app.payment3.FindPreferredPaymentMethodAction
import app.payment3.GetPaymentMethodTypesAction
import app.payment3.GetPaymentMethodsAction
import app.payment.model.PaymentMethod
import app.payment.model.PaymentMethod.PaymentMethodType
import payment.PurchaseType
import preferences.Preference
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import result.Result2

class PaymentMethodsLoader(
    private val getPaymentMethodTypesAction: GetPaymentMethodTypesAction,
    private val getPaymentMethodsAction: GetPaymentMethodsAction,
    private val findPreferredPaymentMethodAction: FindPreferredPaymentMethodAction,
    private val hasAcknowledgedPaymentMethodReminder: Preference<Boolean>,
) : SuspendBookingAction<Boolean> {

    /**
     * coroutineScope does not return until both async children finish, so the types request still
     * runs to completion on the failure branch even though its result is discarded; an exception
     * in either child fails the whole run.
     */
    override suspend fun run() = coroutineScope {
        val paymentMethodTypesDeferred = async { getPaymentMethodTypesAction(PurchaseType.RIDE) }
        val paymentMethodsDeferred = async { getPaymentMethodsAction() }
        // Methods are awaited first because a methods failure alone decides the result, whatever
        // the types call returns.
        when (val result = paymentMethodsDeferred.await()) {
            is Result2.Failure -> {
                result.error.logPaymentLoadFailure()
                false
            }
            is Result2.Success -> {
                hasUsablePaymentMethods(
                    paymentMethods = result.data,
                    availableTypes = paymentMethodTypesDeferred.await(),
                    reminderAcknowledged = hasAcknowledgedPaymentMethodReminder.value,
                )
            }
        }
    }

    /**
     * True when the user has no preferred method, non-cash payment types are available,
     * only cash methods (or none) are usable and the reminder was not acknowledged.
     */
    private fun hasUsablePaymentMethods(
        paymentMethods: List<PaymentMethod>,
        availableTypes: Set<PaymentMethodType>,
        reminderAcknowledged: Boolean,
    ): Boolean {
        // Methods whose type is not offered for rides are dropped here, so the preferred-method
        // lookup and the cash check below see only these.
        val usablePaymentMethods = paymentMethods.filter { it.type in availableTypes }
        return findPreferredPaymentMethodAction(usablePaymentMethods) == null &&
                !(availableTypes - PaymentMethodType.CASH).isEmpty() &&
                (usablePaymentMethods.isEmpty() || usablePaymentMethods.all { it is PaymentMethod.Cash }) &&
                !reminderAcknowledged
    }

    private fun NetworkStatus.logPaymentLoadFailure() {
        // A Connectivity status is logged as a warning and every other status as an error, with
        // the same message.
        if (this == NetworkStatus.Connectivity) {
            if (Logger.isEnabled(LogLevel.WARN)) Logger.warn(this, "Failed get payment methods", null)
        } else {
            if (Logger.isEnabled(LogLevel.ERROR)) Logger.error(this, "Failed get payment methods", null)
        }
    }
}
