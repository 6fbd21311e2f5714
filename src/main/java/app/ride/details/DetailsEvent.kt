package app.ride.details

import app.payment.model.PaymentMethod

/**
 * One-off events produced by the ride details screen.
 */
public sealed interface DetailsEvent {

    /**
     * The user pressed back.
     */
    public data object BackPressed : DetailsEvent

    /**
     * The user asked to see the fare details.
     */
    public data object ShowFareDetails : DetailsEvent

    /**
     * The user asked to change the payment method.
     */
    public data object ChangePaymentMethod : DetailsEvent

    /**
     * The user selected a [paymentMethod].
     */
    public data class PaymentMethodSelected(
        public val paymentMethod: PaymentMethod,
    ) : DetailsEvent

    /**
     * The user clicked the cancel ride button.
     */
    public data object CancelRideClicked : DetailsEvent
}
