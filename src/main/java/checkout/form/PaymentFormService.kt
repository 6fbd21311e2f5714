/*
 * Declares one suspending form submission whose outcome is a sealed result: success with an
 * optional URL, or failure with a display message. The form carries personal and address fields
 * and an optional payment method, and the enums fix the allowed gender and payment values.
 */
package checkout.form

import text.UiText

internal interface PaymentFormService {
    suspend fun submitForm(form: SelvaTecForm): SubmitResult

    sealed class SubmitResult {
        data class Success(
            val url: String?,
        ) : SubmitResult()

        data class Failure(
            val message: UiText,
        ) : SubmitResult()
    }

    data class SelvaTecForm(
        val gender: Gender,
        val firstName: String,
        val lastName: String,
        val dateOfBirth: String,
        val emailAddress: String,
        val recipient: String,
        val streetWithHouseNo: String,
        val zipCode: String,
        val place: String,
        val country: String,
        val type: PaymentType?,
    )

    enum class Gender {
        MALE,
        FEMALE,
        DIVERSE,
    }

    enum class PaymentType {
        CARD,
        SEPA_DEBIT,
        PAYPAL,
    }
}
