/*
 * Books a ride and routes paid bookings through PurchaseAction, which can supply a braintree value
 * before the request is made. With a payment method, the purchase lambda calls launchRideBooking
 * with whatever braintree string PurchaseAction passes, for example the PayPal secure element or
 * null. Without a payment method, the ride is requested directly with braintree null. Both paths
 * call requestRide with confirmed set to true, on the IO dispatcher, and convert the result with
 * toPurchaseStateFromFlow.
 */
package app.payment3

import app.payment.model.PaymentMethod
import api.models.ApiPassengerSelectionRequest as PassengerOptionDTO
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import network.CurrentRideService

class RideBookingAction(
    private val purchaseAction: PurchaseAction,
    private val currentRideService: CurrentRideService,
) : RideBooking {

    override fun purchase(
        paymentMethod: PaymentMethod?,
        rideId: String,
        passengerSelections: List<PassengerOptionDTO>,
        passengerFlag: Int,
        paymentFlag: Int,
    ): Single<CallResult> {
        return when {
            // Going through purchaseAction means its error handling applies to this path, and it
            // decides the braintree value.
            paymentMethod != null ->
                purchaseAction
                    .purchase(paymentMethod) { braintree ->
                        launchRideBooking(
                            rideId = rideId,
                            passengerSelections = passengerSelections,
                            passengerFlag = passengerFlag,
                            paymentFlag = paymentFlag,
                            braintree = braintree,
                        )
                    }

            else ->
                rxSingle(Dispatchers.IO) {
                    // This is the same request as launchRideBooking with braintree null, but it
                    // bypasses purchaseAction, so its errors reach the subscriber unconverted.
                    currentRideService.requestRide(
                        serviceCategoryId = rideId,
                        options = passengerSelections,
                        passengerFlag = passengerFlag,
                        paymentFlag = paymentFlag,
                        braintree = null,
                        confirmed = true,
                    ).toPurchaseStateFromFlow()
                }
        }
    }

    /**
     * Builds a deferred Single in which rideId is sent as serviceCategoryId. Nothing is requested
     * until the Single is subscribed.
     */
    private fun launchRideBooking(
        rideId: String,
        passengerSelections: List<PassengerOptionDTO>,
        passengerFlag: Int,
        paymentFlag: Int,
        braintree: String?,
    ): Single<CallResult> {
        return rxSingle(Dispatchers.IO) {
            currentRideService.requestRide(
                serviceCategoryId = rideId,
                options = passengerSelections,
                passengerFlag = passengerFlag,
                paymentFlag = paymentFlag,
                braintree = braintree,
                confirmed = true,
            ).toPurchaseStateFromFlow()
        }
    }
}
