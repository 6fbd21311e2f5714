package payment.stripe.addsepa

import android.content.Intent
import com.stripe.android.model.ConfirmSetupIntentParams
import text.UiText

/**
 * Steps of adding a SEPA payment method: prepare a setup intent from the form, confirm it, then
 * save the result; ShowError carries a message for the UI.
 */
sealed class AddSepaState {

    /**
     * Signals to prepare a new SEPA setup intent
     */
    data class PrepareSepa(
        val name: String,
        val email: String,
        val iban: String
    ) : AddSepaState()

    /**
     * Signals to start the confirmation of the SEPA setup intent
     */
    data class ConfirmSepa(
        val params: ConfirmSetupIntentParams
    ) : AddSepaState()

    /**
     * Signals to handle the result of the confirmed [ConfirmSetupIntentParams]
     * and save the payment method id
     */
    data class SaveSepa(
        val requestCode: Int,
        val data: Intent?
    ) : AddSepaState()

    /**
     * Signals to show the specified error message on the UI
     */
    data class ShowError(
        val message: UiText
    ) : AddSepaState()
}
