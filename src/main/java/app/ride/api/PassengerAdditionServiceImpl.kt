/*
 * Adds passengers to an existing ride by first looking up the ride for the product id. It then
 * sends a purchase with that ride's payment method and the passengers mapped to booking requests.
 * The purchase call's result is awaited inside a coroutine scope and translated into a
 * PassengerAdditionService.Result. Lookup outcomes without a ride, and any thrown exception,
 * become GenericError, while cancellation is passed on.
 */
package app.ride.api

import rides.Logger
import api.product.mapping.Passenger
import api.product.mapping.toBookingRequest
import app.payment.response.parsePaymentMethod
import app.ride.api.PaymentErrors.isPaymentMethodRequired
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx3.await
import api.models.Ride
import java.util.concurrent.CancellationException
import app.payment3.CallResult
import app.payment3.RideBooking

class PassengerAdditionServiceImpl(
    private val purchaseAdditionalPassengersAction: RideBooking,
    private val getRideAction: Logger
) : PassengerAdditionService {

    override suspend fun purchaseAdditionalPassengers(
        productId: String,
        passengers: List<Passenger>,
        adults: Int,
        children: Int
    ): PassengerAdditionService.Result =
        coroutineScope {
            try {
                when (val rideResult = getRideAction.getRide(productId)) {
                    Logger.RideActionResult.RideActionEmpty ->
                        PassengerAdditionService.Result.GenericError()
                    is Logger.RideActionResult.RideActionNone ->
                        PassengerAdditionService.Result.GenericError()
                    is Logger.RideActionResult.RideActionFound -> {
                        val ride = rideResult.ride
                        // This is null when the ride has no payment method, and the null is passed
                        // to the purchase as is.
                        val paymentMethod = ride.paymentMethod?.parsePaymentMethod()
                        val bookingRequests = passengers.map { it.toBookingRequest() }

                        val callResult = purchaseAdditionalPassengersAction.purchase(
                                paymentMethod,
                                productId,
                                bookingRequests,
                                adults,
                                children
                            ).await()

                        // A Success value that is not a Ride fails the cast, and the catch below
                        // turns that into GenericError.
                        when (callResult) {
                            is CallResult.Success ->
                                PassengerAdditionService.Result.Success(callResult.value as Ride)
                            CallResult.ConnectivityError ->
                                PassengerAdditionService.Result.ConnectivityError
                            is CallResult.UnknownError -> {
                                // Only String codes are checked: codes
                                // ["payment_reservation_failed"] yield PaymentMethodRequiredError,
                                // and any other set keeps the call's message.
                                if (callResult.errorCodes.filterIsInstance<String>().isPaymentMethodRequired()) {
                                    PassengerAdditionService.Result.PaymentMethodRequiredError
                                } else {
                                    PassengerAdditionService.Result.GenericError(callResult.message)
                                }
                            }
                        }
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation is not swallowed by the catch-all below.
                throw e
            } catch (e: Exception) {
                PassengerAdditionService.Result.GenericError()
            }
        }
}
