package app.payment3

import api.ApiResponse
import api.models.Ride
import app.api2.Retry
import app.network.status.NetworkStatus
import app.payment.model.PaymentMethod
import result.Result2
import result.mapFailure

/**
 * Checks the payment state of a ride (implemented by PaymentRideRepository).
 */
interface PaymentStateChecker {
    /** Changes the payment method of the ride [sessionId] to [paymentMethod]; gives the changed ride. */
    suspend fun checkRidePayment(sessionId: String, retryCount: Int, paymentMethod: PaymentMethod): Result2<Ride, *>

    /** [checkRidePayment] under the name the ride details call it, asked at the ride's version [rideVersion]. */
    suspend fun updatePaymentMethod(rideId: String, rideVersion: Int, paymentMethod: PaymentMethod) =
        checkRidePayment(rideId, rideVersion, paymentMethod).mapFailure { it as? NetworkStatus ?: NetworkStatus.Unknown }
}

/** A ride's state as its payment is checked against it: its version, which counts its changes. */
internal val Ride.status: Int get() = version

/** The ride a ride request answered with. */
internal val ApiResponse<Ride>.ride: Ride get() = body

/**
 * [Retry.retryWithBackoff] on a state: [action] runs on the state [getState] loads, and on a state loaded
 * again while it fails with [Retry.ConflictException], at most [getAttemptNumber] times.
 */
internal suspend fun <S, R> Retry.retryWithBackoff(
    getAttemptNumber: () -> Int,
    getState: suspend () -> S,
    action: suspend (S) -> R,
    onFailure: suspend (Exception) -> R,
): R = retryWithBackoff(initial = getState, retry = getState, transform = action, onFailure = onFailure, maxRetries = getAttemptNumber())
