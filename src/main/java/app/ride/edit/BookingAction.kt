/*
 * Lists the actions the ride-editing flow can emit as a sealed hierarchy, so a when over
 * BookingAction can be exhaustive. Object cases carry no data. Data-class cases carry the ride,
 * payment, fare or passenger details a handler needs, and get value equality from being data
 * classes.
 */
package app.ride.edit

import passenger.dialog.DialogArguments
import payment.Money
import app.payment.model.PaymentMethod
import text.UiText

sealed class BookingAction {
    data object NavigateBack : BookingAction()
    data class ShowPassengerDialog(val passengerDialogArguments: DialogArguments) : BookingAction()
    data class ShowError(val message: UiText) : BookingAction()

    data class ShowErrorDialog(val message: UiText) : BookingAction()

    data class UpdatePaymentMethod(
        val paymentMethod: PaymentMethod,
        val rideId: String,
        val rideVersion: Int
    ) : BookingAction()

    /**
     * The passenger lists are typed List<Any?>, so their entries may be null.
     */
    data class CalculateNewFare(
        val originalBookingPrice: Money,
        val previousPassengers: List<Any?>,
        val newPassengers: List<Any?>,
    ) : BookingAction()

    data class ShouldShowReferralPrompt(val passengerSize: Int): BookingAction()

    data object ShowReferralPrompt : BookingAction()
    data object SaveReferralPromptShown : BookingAction()

    data class Confirm(
        val rideId: String,
        val passengers: List<Any?>,
        val rideVersion: Int,
        val fareVersion: Int
    ) : BookingAction()
}
