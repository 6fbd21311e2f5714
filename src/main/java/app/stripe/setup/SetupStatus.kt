package app.stripe.setup

/**
 * Why a Stripe setup (SEPA or card) did not succeed. [NoFailure] means no specific reason is
 * known; the three Invalid* statuses come from Stripe's error codes. A card setup ends with one of
 * [CardSetup]'s statuses.
 */
sealed interface SetupStatus {
    data object InvalidOwnerName : SetupStatus
    data object InvalidIban : SetupStatus
    data object InvalidEmail : SetupStatus
    data object NoFailure : SetupStatus, CardSetup

    /** How a card setup ended without a card: closed by the user, interrupted or dismissed. */
    sealed interface CardSetup
    data object Cancelled : CardSetup
    data object Interrupted : CardSetup
    data object Dismissed : CardSetup
}
