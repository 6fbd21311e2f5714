/*
 * Defines a closed set of booking actions: requests that add, delete or edit a passenger by list
 * index, and outcomes such as added or replaced passengers, errors and a Ready snapshot. Because
 * the class is sealed, a when over it can be exhaustive; Failure, declared elsewhere in this
 * package, is also a subtype and must be handled there.
 */
package app.ride.edit

import api.product.mapping.Passenger
import app.booking2.BookingConstraints
import com.dormeria.lib.api.v1.models.ApiProduct
import text.UiText
import payment.Money
import app.payment.model.PaymentMethod

sealed class BookingAction2 {
    data object AddPassenger : BookingAction2()
    data class DeletePassenger(val index: Int) : BookingAction2()
    data class EditPassenger(val index: Int) : BookingAction2()
    data class UpdatePaymentMethod(val paymentMethod: PaymentMethod) : BookingAction2()
    data object PaymentMethodRequired : BookingAction2()
    data object ShowReferralPrompt : BookingAction2()
    data object Confirm : BookingAction2()
    data class ErrorDialog(val message: UiText) : BookingAction2()
    data class Error(val message: UiText) : BookingAction2()

    data class PassengerAdded(val passenger: Passenger) : BookingAction2()

    /**
     * Carries the position to overwrite plus the new passenger, so only that single list entry
     * changes.
     */
    data class PassengerReplaced(
        val index: Int,
        val modifiedPassenger: Passenger,
    ) : BookingAction2()

    /**
     * Bundles the loaded state in one value: both version counters, price, passengers, product and
     * constraints.
     */
    data class Ready(
        val rideVersion: Int,
        val fareVersion: Int,
        val bookingPrice: Money,
        val passengers: List<Passenger>,
        val product: ApiProduct,
        val bookingConstraints: BookingConstraints,
    ) : BookingAction2()
}
