package registration

import text.UiText

interface RegistrationSubmitter {
    suspend fun submitDetails(details: Details): SubmitResult

    data class Details(
        val firstName: String,
        val lastName: String,
        val email: String,
        val newsletters: Boolean,
        val receipts: Boolean,
        val minimumAgeConfirmed: Boolean?,
    )

    /**
     * Failure carries text to show the user. Intercepted carries no data.
     */
    sealed interface SubmitResult {
        data class Failure(val text: UiText) : SubmitResult
        data object Intercepted : SubmitResult
    }
}
