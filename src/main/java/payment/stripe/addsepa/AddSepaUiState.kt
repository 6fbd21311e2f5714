/*
 * Models the add-SEPA screen as loading, failed, or ready with prefilled contact fields, the
 * entered IBAN and an operation.
 */
package payment.stripe.addsepa

sealed class AddSepaUiState {

    data object Loading : AddSepaUiState()

    data class Ready(
        val name: String,
        val email: String,
        val company: String,
        val iban: String = "",
        val operation: SepaOperation = SepaOperation.Idle
    ) : AddSepaUiState()

    data object Failed : AddSepaUiState()
}
