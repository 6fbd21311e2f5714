package actions

import app.api2.toErrorPayload
import app.network.status.NetworkStatus
import app.payment.model.PaymentMethod
import network.RideService
import response.ApiResult
import result.Result2

/** Pays a tip of [amount] (minor units) for the ride [rideId] with [paymentMethod]. */
interface PurchaseTipAction {
    suspend fun purchase(rideId: String, amount: Int, paymentMethod: PaymentMethod): Result2<Unit, NetworkStatus>
}

/** Pays the tip through the rides API; a declined payment gives the backend's message. */
class RideTipPurchase(private val rideService: RideService) : PurchaseTipAction {
    override suspend fun purchase(rideId: String, amount: Int, paymentMethod: PaymentMethod): Result2<Unit, NetworkStatus> {
        val paymentMethodId = when (paymentMethod) {
            is PaymentMethod.CardPaymentMethod -> paymentMethod.id
            is PaymentMethod.PayPal -> paymentMethod.id
            is PaymentMethod.PayPalPaymentMethod -> paymentMethod.id
            else -> null
        }
        return when (val result = rideService.tipRide(rideId, amount, paymentMethod.type.name.lowercase(), paymentMethodId)) {
            is Result2.Success -> Result2.Success(Unit)
            is Result2.Failure -> when (val error = result.error) {
                is ApiResult.ApiError -> error.toErrorPayload()?.let { NetworkStatus.known(it) } ?: NetworkStatus.unknown()
                is ApiResult.ConnectivityFailure -> NetworkStatus.connectivity()
                is ApiResult.Completed -> NetworkStatus.unknown()
            }
        }
    }
}
