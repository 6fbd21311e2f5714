package app.purchase

import app.network.status.NetworkStatus
import app.payment.model.PaymentMethod
import result.Result2 as Result

/** Settles a failed purchase with the given payment method (implemented by PaypalSecureElementSubmitter). */
interface PaypalSecureElementApi {
    suspend fun sendPaypalSecureElement(purchaseId: String, paymentMethod: PaymentMethod): Result<Unit, NetworkStatus>
}
