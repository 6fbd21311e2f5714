package actions

import app.network.status.NetworkStatus
import app.payment.model.PaymentMethod
import result.Result2

/** Pays a tip of [amount] (minor units) for the ride [rideId] with [paymentMethod]. */
interface PurchaseTipAction {
    suspend fun purchase(rideId: String, amount: Int, paymentMethod: PaymentMethod): Result2<Unit, NetworkStatus>
}
