/*
 * Books a ride, paying for it first when a payment method is given, and reports Unit or an
 * AppError. Without a payment method the booking goes straight to processBooking. With one, book
 * runs bookRideFlow inside the purchase action, which supplies a purchase id, and awaits the
 * resulting CallResult. processBooking loads the ride through Retry.retryWithBackoff and then
 * sends the booking request. On the payment path, failures are flattened into CallResult text and
 * turned back into an AppError in book.
 */
package app.payment3

import api.models.ApiBookingRequest
import app.api2.Retry
import app.api2.foldResult
import app.api2.logError
import app.api2.toErrorPayload
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle as call
import app.errors.AppError
import app.errors.AppError.FACTORY
import app.logging.LogLevel
import app.logging.Logger
import app.network.status.NetworkStatus
import response.ApiResult
import app.payment.model.PaymentMethod
import app.payment.response.toApiSummary
import kotlinx.coroutines.Dispatchers
import network.RideService
import result.Result2
import result.success
import io.reactivex.rxjava3.core.Single as Call

class RideBookingRepository(
    private val purchaseAction: PurchaseAction,
    private val rideService: RideService,
) : BookingRepository {

    override suspend fun book(
        rideId: String,
        correlationId: String,
        numberRides: Int,
        paymentMethod: PaymentMethod?,
    ): Result2<Unit, AppError> {
        // Without a payment method no purchase is made, so the booking is sent with neither a
        // payment summary nor a purchase id.
        if (paymentMethod == null) {
            return processBooking(rideId, numberRides, correlationId, null, null)
        }

        val callResult = purchaseAction.execute(paymentMethod) { purchaseId ->
            bookRideFlow(rideId, numberRides, correlationId, paymentMethod, purchaseId)
        }.await()

        // On the payment path the booking's AppError arrives only as UnknownError text, so
        // fromMessage rebuilds it and falls back to a generic failure when it returns null.
        return when (callResult) {
            is CallResult.Success -> success(Unit)
            CallResult.ConnectivityError -> FACTORY.connectivityFailure()
            is CallResult.UnknownError ->
                FACTORY.fromMessage(callResult.message)
                    ?: FACTORY.genericFailure()
        }
    }

    /**
     * retryWithBackoff receives four lambdas: the requested ride count, a ride load, a handler
     * that books from the load result, and a generic failure as the last one.
     */
    private suspend fun processBooking(
        rideId: String,
        numberRides: Int,
        correlationId: String,
        paymentMethod: PaymentMethod?,
        purchaseId: String?,
    ): Result2<Unit, AppError> =
        Retry.retryWithBackoff(
            { success(numberRides) },
            { RideLoader.loadRide(rideService, rideId) },
            { result ->
                when (result) {
                    is Result2.Failure -> FACTORY.fromMessage((result.error as? NetworkStatus)?.message) ?: FACTORY.genericFailure()
                    is Result2.Success -> {
                        // When the loaded data is not an Int, the requested count is used instead.
                        // For example, data 3 with numberRides 2 sends 3, and non-Int data sends
                        // 2.
                        val capacityLeft = result.data as? Int ?: numberRides

                        val request = ApiBookingRequest(
                            capacityLeft,
                            correlationId,
                            paymentMethod?.toApiSummary(),
                            purchaseId,
                        )
                        bookRideWithRequest(rideId, request)
                    }
                }
            },
            {
                FACTORY.genericFailure()
            },
        )

    private suspend fun bookRideWithRequest(
        rideId: String,
        request: ApiBookingRequest,
    ): Result2<Unit, AppError> {
        return rideService.createBooking(rideId, request).foldResult(
            { success(Unit) },
            { error ->
                if (error.httpStatusCode == 409)
                    // A 409 conflict is thrown rather than returned, and without logging, so it
                    // leaves this fold as Retry.ConflictException.
                    throw Retry.ConflictException
                this.logError(error, { "Failed to create booking" })
                // Other HTTP errors are mapped from their error payload, and fall back to a
                // generic failure when there is no payload.
                error.toErrorPayload()?.let { FACTORY.fromMessage(it) }
                    ?: FACTORY.genericFailure()
            },
            { failure: ApiResult.ConnectivityFailure ->
                if (Logger.isLoggable(LogLevel.WARN)) {
                    Logger.warn(this, "Failed to create booking. Connectivity error", failure.cause)
                }
                FACTORY.connectivityFailure()
            },
            { failure ->
                if (Logger.isLoggable(LogLevel.ERROR)) {
                    Logger.error(this, "Failed to create booking", failure.cause)
                }
                FACTORY.genericFailure()
            },
        )
    }

    private fun bookRideFlow(
        rideId: String,
        numberRides: Int,
        correlationId: String,
        paymentMethod: PaymentMethod,
        purchaseId: String?,
    ): Call<CallResult> {
        return call(Dispatchers.IO) {
            // Any booking failure loses its type here and keeps only its message, with an empty
            // list as the second UnknownError argument.
            val result = processBooking(rideId, numberRides, correlationId, paymentMethod, purchaseId)
            when (result) {
                is Result2.Success -> CallResult.Success(Unit)
                is Result2.Failure -> CallResult.UnknownError(
                    message = result.error.message,
                    emptyList(),
                )
            }
        }
    }
}
