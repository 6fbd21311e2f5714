/*
 * Renews a ticketing voucher through the purchase action. Inside execute, the action supplies a
 * payment token. The lambda sends it with the converted payment method to the renewal endpoint, as
 * an rxSingle running on Dispatchers.IO. Once awaited, the CallResult becomes a success holding
 * the voucher response, a connectivity failure, or a failure built from the error message.
 */
package app.payment3

import app.api.ApiService
import app.network.status.NetworkStatus
import app.payment.response.toApiRequest
import com.dormeria.lib.api.v1.models.ApiRenewTicketingVoucherRequest
import com.dormeria.lib.api.v1.models.ApiTicketingVoucherResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle
import app.payment.model.PaymentMethod
import result.Result2 as Result
import result.success

class VoucherRenewalRepository(
    private val purchaseAction: PurchaseAction,
    private val iokiService: ApiService
) : VoucherRenewalSource {

    override suspend fun renewVoucher(voucherId: String, paymentMethod: PaymentMethod): Result<Any, NetworkStatus> {
        val state = purchaseAction.execute(paymentMethod) { paymentToken ->
            val apiRequest = ApiRenewTicketingVoucherRequest(paymentMethod.toApiRequest(), paymentToken)
            // The lambda returns this Single, so the service call runs only when the purchase
            // action subscribes to it.
            rxSingle(Dispatchers.IO) {
                val response = iokiService.renewTicketingVoucher(voucherId, apiRequest)
                response.toPurchaseState()
            }
        }

        val result = state.await()
        // Success values are cast to ApiTicketingVoucherResponse, so toPurchaseState must store
        // that type for the success branch to complete. Error codes are dropped, and an error
        // without a message becomes the unknown failure.
        return when (result) {
            CallResult.ConnectivityError -> NetworkStatus.FACTORY.connectivityFailure()
            is CallResult.Success -> success(result.value as ApiTicketingVoucherResponse)
            is CallResult.UnknownError -> result.message?.let { NetworkStatus.FACTORY.failureFor(it) } ?: NetworkStatus.FACTORY.unknownFailure()
        }
    }
}
