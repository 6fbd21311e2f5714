/*
 * Checks a ride payment by first resolving an optional secure element and then sending the ride
 * request through Retry.retryWithBackoff. The secure-element step is flat-mapped, so if it fails,
 * no ride request is sent. The retry helper gets the caller's retryCount as the attempt number and
 * a state lookup that reads the session's ride status.
 */
package app.payment3

import api.models.RideRequestBody
import app.payment.model.PaymentMethod
import app.payment.model.PaymentMethod.PayPalPaymentMethod
import network.CurrentRideService
import app.payment.response.toApiRequest
import result.Result2 as Result
import app.api2.Retry
import rides.Logger as GetRideAction
import rides.Logger.RideActionResult.RideActionEmpty
import rides.Logger.RideActionResult.RideActionFound
import rides.Logger.RideActionResult.RideActionNone
import app.network.status.NetworkStatus
import purchases.ui.toDisplayStatus as toNetworkStatus
import result.flatMap
import result.map
import result.mapFailure as mapError

internal class PaymentRideRepository(
    private val getPaypalSecureElementAction: GetPaypalSecureElementAction,
    private val currentRideService: CurrentRideService,
    private val getRideAction: GetRideAction
) : PaymentStateChecker {
    /**
     * The request body combines the value the retry helper passes to action, the secure element
     * (null for non-PayPal methods) and the method's API options. Request errors become network
     * statuses, and a success is reduced to its ride.
     */
    override suspend fun checkRidePayment(
        sessionId: String,
        retryCount: Int,
        paymentMethod: PaymentMethod
    ) = checkPaypalSecureElement(paymentMethod).flatMap { secureElement ->
        Retry.retryWithBackoff(
            getAttemptNumber = { retryCount },
            getState = { requestRideStatus(sessionId, retryCount) },
            action = {
                currentRideService.requestRide(
                    sessionId,
                    RideRequestBody(
                        payment = it,
                        secureElement = secureElement,
                        paymentMethodOptions = paymentMethod.toApiRequest()
                    )
                ).mapError { error -> error.toNetworkStatus() }.map { rideResponse -> rideResponse.ride }
            },
            onFailure = { NetworkStatus.CancelFailure.create() },
        )
    }

    // Only PayPal payments need a secure element; all others continue without one.
    private suspend fun checkPaypalSecureElement(paymentMethod: PaymentMethod) =
        when (paymentMethod) {
            is PayPalPaymentMethod -> getPaypalSecureElementAction.invoke()
            else -> Result.Success<String?>(null)
        }

    /**
     * Returns the found ride's status; for empty or none results it falls back to retryCount, so
     * the state then equals the attempt number.
     */
    private suspend fun requestRideStatus(sessionId: String, retryCount: Int): Int =
        when (val result = getRideAction.requestAction(sessionId)) {
            RideActionEmpty -> retryCount
            is RideActionFound -> result.ride.status
            is RideActionNone -> retryCount
        }
}
