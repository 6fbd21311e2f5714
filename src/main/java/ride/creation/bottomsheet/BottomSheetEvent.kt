/*
 * Click events from the booking sheet's ready content, each handled in
 * BookingBottomSheetContent.handleEvent.
 */
package ride.creation.bottomsheet

import app.payment.model.PaymentMethod

sealed interface BottomSheetEvent {
    data object OnCancelClicked : BottomSheetEvent
    data class OnBookedClicked(val paymentMethod: PaymentMethod?) : BottomSheetEvent
    data class OnStationClicked(val stationId: String) : BottomSheetEvent
}
