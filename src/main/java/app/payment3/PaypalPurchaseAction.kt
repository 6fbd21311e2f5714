package app.payment3

import app.logging.LogLevel
import app.logging.Logger
import app.payment.model.PaymentMethod
import result.Failure
import ij.Dispatchers
import qj.await
import qj.rxSingle
import ui.Single

class PaypalPurchaseAction(
    private val getPaypalSecureElementAction: GetPaypalSecureElementAction,
) : PurchaseAction {

    override fun purchase(
        paymentMethod: PaymentMethod,
        purchase: (String?) -> Single<CallResult>,
    ): Single<CallResult> {
        // Only PayPal methods fetch a secure element before purchasing. Every other method calls
        // the purchase with null.
        val baseCall: Single<CallResult> = when (paymentMethod) {
            is PaymentMethod.PayPalPaymentMethod ->
                rxSingle(Dispatchers.d()) { runPurchase(purchase) }

            else ->
                purchase(null)
        }

        // Any error from either branch becomes UnknownError, so callers get a result and never an
        // error signal.
        return baseCall.onErrorReturn(::handlePurchaseError)
    }

    private fun handlePurchaseError(ex: Throwable): CallResult {
        if (Logger.isLoggable(LogLevel.ERROR)) {
            Logger.error(this, "Failed to perform purchase", ex)
        }
        // No message or error details are kept from the exception. It is only logged.
        return CallResult.UnknownError(null, emptyList())
    }

    // Collects the PayPal secure element first and hands it to the purchase call.
    private suspend fun runPurchase(purchase: (String?) -> Single<CallResult>): CallResult =
        getPaypalSecureElementAction
            .invoke()
            .map { secureElement ->
                purchase(secureElement)
                    .await()
            }
            .successOrHandle { failure ->
                when (failure) {
                    // Secure element failures are mapped here, before purchase runs. Connectivity
                    // gets its own result, while server and unknown failures keep their message.
                    Failure.Connectivity ->
                        CallResult.ConnectivityError.also {
                            if (Logger.isLoggable(LogLevel.WARN)) {
                                Logger.warn(
                                    context = failure,
                                    msg = "Failed to perform PayPal purchase. Connectivity error",
                                    throwable = null,
                                )
                            }
                        }

                    is Failure.Server, Failure.Unknown ->
                        CallResult.UnknownError(
                            message = failure.message,
                            errors = emptyList(),
                        ).also {
                            if (Logger.isLoggable(LogLevel.ERROR)) {
                                Logger.error(
                                    context = failure,
                                    msg = "Failed to perform PayPal purchase",
                                    throwable = null,
                                )
                            }
                        }
                }
            }
}
