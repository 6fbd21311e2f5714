package app.payment3

import api.models.ApiTipRequest
import app.network.status.NetworkStatus
import app.payment.response.toApiSummary
import ij.g0_2
import network.TipService
import app.payment.model.PaymentMethod
import qj.c_2
import qj.r_2
import result.Result2 as Result
import result.success

class TipPurchaseRepository(
    private val tipService: TipService,
    private val purchaseAction: PurchaseAction
) : TipPurchaseSource {

    override suspend fun purchaseTip(tipId: String, amount: Int, paymentMethod: PaymentMethod): Result<Any?, NetworkStatus> {
        // The request is built inside the callback because it needs the payment token that
        // purchaseAction supplies.
        val state = purchaseAction.execute(paymentMethod) { paymentToken ->
            val apiRequest = ApiTipRequest(amount, toApiSummary(paymentMethod), paymentToken)
            r_2.b(g0_2.d()) {
                val response = tipService.purchase(tipId, apiRequest)
                toPurchaseStateFromFlow(response)
            }
        }

        val result = c_2.b(state)
        // Success passes its value on uncast. An UnknownError without a message falls back to a
        // generic failure.
        return when (result) {
            CallResult.ConnectivityError -> NetworkStatus.FACTORY.connectivityFailure()
            is CallResult.Success -> success(result.value)
            is CallResult.UnknownError -> result.message?.let { NetworkStatus.FACTORY.failureFor(it) } ?: NetworkStatus.FACTORY.unknownFailure()
        }
    }
}
