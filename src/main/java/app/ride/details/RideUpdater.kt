package app.ride.details

import app.network.status.NetworkStatus
import app.payment.model.PaymentMethod
import app.payment.response.toApiSummary
import network.RideService
import purchases.ui.toDisplayStatus
import result.Result2
import result.mapFailure

/** Changes a ride's payment method through the rides API. */
class RideUpdater(private val rideService: RideService) : UpdatePaymentMethodOnRideAction {
    override suspend fun updatePaymentMethod(rideId: String, rideVersion: Int, paymentMethod: PaymentMethod): Result2<*, NetworkStatus> {
        // The API names the method's provider or kind (stripe, pos_payment, ...), as the ride's other requests do.
        val method = paymentMethod.toApiSummary()
        return rideService.updatePaymentMethod(rideId, rideVersion, method.paymentMethodType.name.lowercase(), method.id)
            .mapFailure { it.toDisplayStatus() }
    }
}
