package app.payment3

import api.models.ApiPassengerSelectionRequest
import app.payment.model.PaymentMethod
import io.reactivex.rxjava3.core.Single

/** Purchases the passengers added to a booked ride with [paymentMethod]; a success holds the changed ride. */
interface RideBooking {
    fun purchase(
        paymentMethod: PaymentMethod?,
        rideId: String,
        passengers: List<ApiPassengerSelectionRequest>,
        adults: Int,
        children: Int,
    ): Single<CallResult>
}
