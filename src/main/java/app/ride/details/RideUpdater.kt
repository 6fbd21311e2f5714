package app.ride.details

import app.network.status.NetworkStatus
import app.payment.model.PaymentMethod
import network.RideService
import purchases.ui.toDisplayStatus
import result.Result2
import result.mapFailure

/** Changes a ride's payment method through the rides API. */
class RideUpdater(private val rideService: RideService) : UpdatePaymentMethodOnRideAction {
    override suspend fun updatePaymentMethod(rideId: String, rideVersion: Int, paymentMethod: PaymentMethod): Result2<*, NetworkStatus> {
        val paymentMethodId = (paymentMethod as? PaymentMethod.CardPaymentMethod)?.id
            ?: (paymentMethod as? PaymentMethod.PayPal)?.id ?: (paymentMethod as? PaymentMethod.PayPalPaymentMethod)?.id
        return rideService.updatePaymentMethod(rideId, rideVersion, paymentMethod.type.name.lowercase(), paymentMethodId)
            .mapFailure { it.toDisplayStatus() }
    }
}
