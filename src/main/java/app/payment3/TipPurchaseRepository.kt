/*
 * Buys a tip by letting the purchase action handle the payment method and hand back a token. The
 * lambda given to execute builds the tip request with that token. It wraps the suspending service
 * call in an Rx Single on Dispatchers.IO. The Single is then awaited, and its CallResult is turned
 * into a success or a NetworkStatus failure.
 */
package app.payment3

import api.models.ApiTipRequest
import app.network.status.NetworkStatus
import app.payment.response.toApiSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle
import network.TipService
import app.payment.model.PaymentMethod
import result.Result2 as Result
import result.success

class TipPurchaseRepository(
    private val tipService: TipService,
    private val purchaseAction: PurchaseAction
) : TipPurchaseSource {

    override suspend fun purchaseTip(tipId: String, amount: Int, paymentMethod: PaymentMethod): Result<Any?, NetworkStatus> {
        val state = purchaseAction.execute(paymentMethod) { paymentToken ->
            val apiRequest = ApiTipRequest(amount, paymentMethod.toApiSummary(), paymentToken)
            // rxSingle turns the suspending purchase call into the Single that this lambda returns
            // to execute.
            rxSingle(Dispatchers.IO) {
                val response = tipService.purchase(tipId, apiRequest)
                response.toPurchaseStateFromFlow()
            }
        }

        val result = state.await()
        // The when covers the sealed CallResult, so a new subtype must be handled here.
        // UnknownError's codes are dropped, and a missing message falls back to the unknown
        // failure.
        return when (result) {
            CallResult.ConnectivityError -> NetworkStatus.FACTORY.connectivityFailure()
            is CallResult.Success -> success(result.value)
            is CallResult.UnknownError -> result.message?.let { NetworkStatus.FACTORY.failureFor(it) } ?: NetworkStatus.FACTORY.unknownFailure()
        }
    }
}
