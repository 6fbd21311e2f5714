/*
 * Declares how a ride inquiry is sent for a ride id, booking time, departure, arrival and
 * passenger choice. The answer is either the ride id or one of five failure kinds.
 */
package app.booking3

import api.product.mapping.BookingTime
import app.booking.model.PassengerSelectionResult
import text.UiText
import places.MapSegment.ResolvedRideSetting

interface InquiryHandler {
    sealed class InquiryResult {
        data class Success(val rideId: String) : InquiryResult()

        sealed class InquiryFailure : InquiryResult() {
            data object Connectivity : InquiryFailure()
            /**
             * The error text is nullable, so a default failure may carry no message at all.
             */
            data class Default(val error: UiText?) : InquiryFailure()
            data object OutstandingPayments : InquiryFailure()
            data object UserEmailMissing : InquiryFailure()
            data object NoMessage : InquiryFailure()
        }
    }

    suspend fun inquire(
        rideId: String,
        bookingTime: BookingTime,
        departure: ResolvedRideSetting,
        arrival: ResolvedRideSetting,
        passengerSelection: PassengerSelectionResult
    ): InquiryResult
}
