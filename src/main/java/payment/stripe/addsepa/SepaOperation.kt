package payment.stripe.addsepa

/** The SEPA operation running on the ready form ([AddSepaUiState.Ready.operation]); Idle while none runs. */
sealed interface SepaOperation {
    data object Idle : SepaOperation
}
