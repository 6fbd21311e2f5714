/*
 * Submits entered registration details. Success is Unit, and failure is either display text for
 * the user or an interception without text.
 */
package registration

import result.Result2
import text.UiText

interface RegistrationSubmitter {
    suspend fun submitDetails(details: Details): Result2<Unit, SubmitResult>

    data class Details(
        val firstName: String,
        val lastName: String,
        val email: String,
        val newsletters: Boolean,
        val receipts: Boolean,
        val minimumAgeConfirmed: Boolean?,
    )

    sealed interface SubmitResult {
        data class SubmitFailure(val text: UiText) : SubmitResult
        data object SubmitIntercepted : SubmitResult
    }
}
