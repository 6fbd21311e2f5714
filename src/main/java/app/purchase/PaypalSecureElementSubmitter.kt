/*
 * Submits a secure-element request for a purchase through the purchase service. For PayPal payment
 * methods it first obtains the PayPal secure element from the injected action, logging and
 * returning that action's error if it fails. The service's success is reduced to Unit and its
 * error is mapped to a NetworkStatus.
 */
package app.purchase

import api.models.PaypalSecureElementRequest
import app.network.status.NetworkStatus
import app.logging.LogLevel
import app.logging.Logger
import app.payment.response.toApiSummary
import app.payment3.GetPaypalSecureElementAction
import purchases.ui.toDisplayStatus as toDomainError
import network.PurchaseService
import app.payment.model.PaymentMethod
import result.Result2 as Result
import result.failure
import result.mapFailure
import result.mapSuccess

class PaypalSecureElementSubmitter(
    private val purchaseService: PurchaseService,
    private val getPaypalSecureElementAction: GetPaypalSecureElementAction
) : PaypalSecureElementApi {

    override suspend fun sendPaypalSecureElement(
        purchaseId: String,
        paymentMethod: PaymentMethod
    ): Result<Unit, NetworkStatus> {
        val paypalSecureElement: String? = if (paymentMethod is PaymentMethod.PayPalPaymentMethod) {
            val paypalSecureElementResult = getPaypalSecureElementAction()

            if (paypalSecureElementResult is Result.Failure) {
                // The level check skips the logger call entirely when ERROR logging is disabled.
                if (Logger.isEnabled(LogLevel.ERROR)) {
                    Logger.error(
                        paypalSecureElementResult.error as Any,
                        "Failed to get paypal secure element",
                        null
                    )
                }
                // Returning here means the purchase service is never called when the PayPal
                // element could not be obtained.
                return failure(paypalSecureElementResult.error as NetworkStatus)
            } else {
                (paypalSecureElementResult as Result.Success).data
            }
        } else {
            // Non-PayPal methods still submit, with a null element in the request.
            null
        }

        return purchaseService.submitSecureElement(
            purchaseId = purchaseId,
            paypalSecureElementRequest = PaypalSecureElementRequest(
                paymentMethod = paymentMethod.toApiSummary(),
                paypalSecureElement = paypalSecureElement
            )
        ).mapSuccess {
            // Callers learn only that the submission succeeded, because the response body is
            // discarded.
            Unit
        }.mapFailure {
            it.toDomainError()
        }
    }
}
