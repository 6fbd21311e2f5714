/*
 * Turns the state of a Stripe payment or setup intent into a user-facing error message, or null
 * where none applies. getErrorMessage first handles error code 4, then card intents with a 3DS2
 * next action. Only intents that require a payment method or an action reach the per-type helpers.
 * The helpers map authentication failures to the generic error and card errors to
 * CardErrorMessageFactory, and return null otherwise. All texts come from the context's resources.
 */
package payment

import android.content.Context
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.SetupIntent
import com.stripe.android.model.StripeIntent
import com.stripe.android.model.PaymentMethod
import errors.CardErrorMessageFactory
import resources.R

class PaymentErrorMessageMapper(
    private val context: Context,
) {

    /**
     * The branches are tested in order, so code 4 wins over every intent state: a card intent with
     * a 3DS2 next action and code 4 still gets the cancelled text.
     */
    fun getErrorMessage(intent: StripeIntent, errorCode: Int): String? =
        if (errorCode == 4) {
            context.resources.getString(R.string.payment_cancelled)
        } else if (intent.isCardPaymentMethod()) {
            null
        } else if (intent.status == StripeIntent.Status.RequiresPaymentMethod ||
            intent.status == StripeIntent.Status.RequiresAction
        ) {
            when (intent) {
                is PaymentIntent -> getPaymentIntentErrorMessage(intent)
                is SetupIntent -> getSetupIntentErrorMessage(intent)
            }
        } else {
            null
        }

    /**
     * RequiresAction for a payment method that is not a voucher, no method included, maps to the generic error;
     * card errors go to CardErrorMessageFactory; anything else is null.
     */
    private fun getPaymentIntentErrorMessage(paymentIntent: PaymentIntent): String? {
        return if (
            paymentIntent.status == StripeIntent.Status.RequiresAction &&
            paymentIntent.paymentMethod?.type?.isVoucher != true
        ) {
            context.resources.getString(R.string.generic_error)
        } else if (paymentIntent.lastPaymentError?.code == "payment_intent_authentication_failure") {
            context.resources.getString(R.string.generic_error)
        } else if (
            paymentIntent.lastPaymentError?.type ==
            PaymentIntent.Error.Type.CardError
        ) {
            return CardErrorMessageFactory.forPaymentIntentError(
                paymentIntent.lastPaymentError,
                context,
            ).message
        } else {
            null
        }
    }

    private fun getSetupIntentErrorMessage(setupIntent: SetupIntent): String? {
        // Setup intents have no RequiresAction branch, so a setup intent in that state goes
        // straight to the error checks and gets null if it has no matching error.
        return if (setupIntent.lastSetupError?.code == "setup_intent_authentication_failure") {
            context.resources.getString(R.string.generic_error)
        } else if (setupIntent.lastSetupError?.type == SetupIntent.Error.Type.CardError) {
            return CardErrorMessageFactory.forSetupIntentError(
                setupIntent.lastSetupError,
                context,
            ).message
        } else {
            null
        }
    }

    /**
     * True only when both hold. A card intent with any other next action, or none, goes on to the
     * status checks.
     */
    private fun StripeIntent.isCardPaymentMethod(): Boolean {
        return paymentMethod?.type == PaymentMethod.Type.Card &&
            this.nextActionData is StripeIntent.NextActionData.SdkData.Use3DS2
    }
}
