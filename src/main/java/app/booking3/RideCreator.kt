/*
 * Builds a ride request from the product, booking time, locations and passenger selection, then
 * sends it to RideService. Each outcome is folded into an InquiryResult. Success carries the ride
 * id, two known error codes map to dedicated failures, and a connectivity failure maps to its own
 * result. An empty error case maps to NoMessage, and other errors or Completed causes map to
 * Default.
 */
package app.booking3

import response.ApiResult as ApiFailure
import response.ApiResult.ApiError
import response.ApiResult.Completed
import api.models.ApiRideRequest
import api.models.Ride
import api.product.mapping.BookingTime
import api.product.mapping.LocationKind
import api.product.mapping.timeForLounge
import api.product.mapping.toBookingRequest
import api.product.mapping.toRequestOptions
import app.api.ErrorCode as RideErrorCode
import app.api2.foldResult
import app.api2.logError as logApiError
import app.api2.toErrorPayload
import app.booking.model.PassengerSelectionResult
import app.booking.dates.driverNoteText
import app.booking3.InquiryHandler.InquiryResult
import app.booking3.InquiryHandler.InquiryResult.InquiryFailure.Connectivity as ConnectivityFailure
import app.booking3.InquiryHandler.InquiryResult.InquiryFailure.Default as DefaultFailure
import app.booking3.InquiryHandler.InquiryResult.InquiryFailure.NoMessage as NoMessageFailure
import app.booking3.InquiryHandler.InquiryResult.InquiryFailure.OutstandingPayments as OutstandingPaymentsFailure
import app.booking3.InquiryHandler.InquiryResult.InquiryFailure.UserEmailMissing as UserEmailMissingFailure
import app.booking3.InquiryHandler.InquiryResult.Success as InquirySuccess
import app.geo.toDetailModel
import app.logging.LogLevel
import app.logging.Logger
import app.logging.logError
import app.logging.logWarn
import places.MapSegment
import kotlinx.datetime.toKotlinInstant
import network.RideService

class RideCreator(
        private val rideService: RideService,
) : InquiryHandler {

    override suspend fun inquire(
            productId: String,
            bookingTime: BookingTime,
            originLocation: MapSegment.ResolvedRideSetting,
            destinationLocation: MapSegment.ResolvedRideSetting,
            passengerSelection: PassengerSelectionResult,
    ): InquiryResult {

        // The origin uses the departure lounge time and the destination uses the arrival time;
        // when timeForLounge gives null, null is passed to toDetailModel.
        val request = ApiRideRequest(
                product_id = productId,
                passengers = passengerSelection.passengers.map { it.toBookingRequest() },
                options = passengerSelection.options.toRequestOptions(),
                origin = originLocation.toDetailModel(bookingTime.timeForLounge(LocationKind.Departure)?.toKotlinInstant()),
                destination = destinationLocation.toDetailModel(bookingTime.timeForLounge(LocationKind.Arrival)?.toKotlinInstant()),
                driver_note = passengerSelection.productState.driverNoteText(),
        )

        return createRideSuspend(request)
    }

    private suspend fun createRideSuspend(request: ApiRideRequest): InquiryResult {
        // The five handlers are passed by position, so each one must sit in the slot foldResult
        // expects for its outcome type.
        return rideService.createRide(request).foldResult(
                ::mapSuccessResult,
                ::handleCreateError,
                ::handleRideEvent,
                ::handleRideResultEvent,
                ::mapCancelledResult,
        )
    }

    private fun mapSuccessResult(ride: Ride): InquiryResult {
        return InquirySuccess(ride.id)
    }

    /**
     * The error value is ignored; every empty-case error becomes NoMessageFailure.
     */
    private fun mapCancelledResult(result: ApiError.ApiErrorEmptyCase): InquiryResult {
        return NoMessageFailure
    }

    // Known error codes get a dedicated failure; anything else is logged and reported generically.
    private fun handleCreateError(error: ApiError): InquiryResult {
        // Branch order matters: an error listing both the email-missing and failed-payments codes
        // yields UserEmailMissingFailure.
        when {
            error.errors.any { it.code == RideErrorCode.USER_EMAIL_MISSING.code } -> {
                if (Logger.isEnabled(LogLevel.WARN)) Logger.warn(this, "Could not create ride because user email is missing", null)
                return UserEmailMissingFailure
            }
            error.errors.any { it.code == RideErrorCode.CANNOT_CREATE_RIDE_DUE_TO_FAILED_PAYMENTS.code } -> {
                if (Logger.isEnabled(LogLevel.WARN)) Logger.warn(this, "Could not create ride due to failed payments", null)
                return OutstandingPaymentsFailure
            }
        }

        // Reached only when neither known code matched; the generic failure keeps the error
        // payload for the caller.
        logApiError(error) { creationErrorMessage() }
        return DefaultFailure(error.toErrorPayload())
    }

    private fun creationErrorMessage() = "error on creating ride"

    private fun handleRideEvent(event: ApiFailure.ConnectivityFailure): InquiryResult {
        // Connectivity problems are logged as warnings, whereas a Completed cause is logged as an
        // error.
        logWarn(event.cause)
        return ConnectivityFailure
    }

    private fun handleRideResultEvent(event: Completed): InquiryResult {
        logError(event.cause)
        // Unlike an API error, this failure carries no payload because there is no error body to
        // convert.
        return DefaultFailure(null)
    }
}
