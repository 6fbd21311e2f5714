/*
 * Wraps a caller-supplied purchase call so that PayPal payments first obtain a secure element and
 * pass it in, while every other payment method calls purchase with null. For PayPal, runPurchase
 * invokes getPaypalSecureElementAction, feeds a successful value to the lambda, awaits the
 * lambda's Single, and maps a failed lookup to a CallResult. An error from either path is logged
 * and replaced with UnknownError by onErrorReturn.
 */
package app.payment3

import app.logging.LogLevel
import app.logging.Logger
import app.payment.model.PaymentMethod
import app.network.status.NetworkStatus as Failure
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle
import result.map
import result.successOrHandle

class PaypalPurchaseAction(
    private val getPaypalSecureElementAction: GetPaypalSecureElementAction,
) : PurchaseAction {

    override fun purchase(
        paymentMethod: PaymentMethod,
        purchase: (String?) -> Single<CallResult>,
    ): Single<CallResult> {
        // The PayPal path needs a coroutine because runPurchase suspends, so it runs on the IO
        // dispatcher. Other methods skip the secure-element step entirely.
        val baseCall: Single<CallResult> = when (paymentMethod) {
            is PaymentMethod.PayPalPaymentMethod ->
                rxSingle(Dispatchers.IO) { runPurchase(purchase) }

            else ->
                purchase(null)
        }

        // This also catches exceptions thrown inside runPurchase or by the lambda's Single, and it
        // yields UnknownError with a null message and no error codes.
        return baseCall.onErrorReturn(::handlePurchaseError)
    }

    private fun handlePurchaseError(ex: Throwable): CallResult {
        if (Logger.isLoggable(LogLevel.ERROR)) {
            Logger.error(this, "Failed to perform purchase", ex)
        }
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
                when (failure as Failure) {
                    // A connectivity failure becomes ConnectivityError and is logged as a warning.
                    // Known and Unknown failures become UnknownError with the failure's message
                    // and are logged as errors.
                    Failure.Connectivity ->
                        CallResult.ConnectivityError.also {
                            if (Logger.isLoggable(LogLevel.WARN)) {
                                Logger.warn(
                                    tag = failure,
                                    message = "Failed to perform PayPal purchase. Connectivity error",
                                    throwable = null,
                                )
                            }
                        }

                    is Failure.Known, Failure.Unknown ->
                        CallResult.UnknownError(
                            message = failure.message,
                            errorCodes = emptyList(),
                        ).also {
                            if (Logger.isLoggable(LogLevel.ERROR)) {
                                Logger.error(
                                    tag = failure,
                                    message = "Failed to perform PayPal purchase",
                                    throwable = null,
                                )
                            }
                        }
                }
            }
}
