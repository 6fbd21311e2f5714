package app.payment3

import actions.PurchaseTipAction
import app.network.status.NetworkStatus
import app.payment.model.PaymentMethod
import result.Result2
import result.map

/** Pays a tip of [amount] for the ride [tipId]; the tipping dialog's [PurchaseTipAction] is this purchase. */
interface TipPurchaseSource : PurchaseTipAction {
    suspend fun purchaseTip(tipId: String, amount: Int, paymentMethod: PaymentMethod): Result2<Any?, NetworkStatus>

    override suspend fun purchase(rideId: String, amount: Int, paymentMethod: PaymentMethod) =
        purchaseTip(rideId, amount, paymentMethod).map { }
}
