package payment

import android.content.Context
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.SetupIntent
import com.stripe.android.model.StripeIntent
import com.stripe.android.model.h_2
import errors.CardErrorMessageFactory
import resources.R

class PaymentErrorMessageMapper(
    private val context: Context,
) {

    /**
     * Order matters: errorCode 4 yields the cancelled message before the intent is read, and
     * intents matching isCardPaymentMethod get null whatever their status.
     */
    fun getErrorMessage(intent: StripeIntent, errorCode: Int): String? =
        if (errorCode == 4) {
            context.resources.getString(R.string.payment_cancelled)
        } else if (intent.isCardPaymentMethod()) {
            null
        } else if (intent.status == StripeIntent.Status.RequiresPaymentMethod ||
            intent.status == StripeIntent.Status.RequiresAction
        ) {
            // Only RequiresPaymentMethod and RequiresAction reach the per-type lookups; any other
            // status gives null.
            when (intent) {
                is PaymentIntent -> getPaymentIntentErrorMessage(intent)
                is SetupIntent -> getSetupIntentErrorMessage(intent)
            }
        } else {
            null
        }

    /**
     * RequiresAction without a true nested K() flag, null included, maps to the generic error;
     * card errors go to CardErrorMessageFactory; anything else is null.
     */
    private fun getPaymentIntentErrorMessage(paymentIntent: PaymentIntent): String? {
        return if (
            paymentIntent.status == StripeIntent.Status.RequiresAction &&
            paymentIntent.K()?.e?.c != true
        ) {
            context.resources.getString(R.string.generic_error)
        } else if (paymentIntent.i()?.d() == "payment_intent_authentication_failure") {
            context.resources.getString(R.string.generic_error)
        } else if (
            paymentIntent.i()?.h() ==
            PaymentIntent.g_3.c_2.CardError
        ) {
            return CardErrorMessageFactory.forPaymentIntentError(
                paymentIntent.i(),
                context,
            ).message
        } else {
            null
        }
    }

    private fun getSetupIntentErrorMessage(setupIntent: SetupIntent): String? {
        return if (setupIntent.b()?.d() == "setup_intent_authentication_failure") {
            context.resources.getString(R.string.generic_error)
        } else if (setupIntent.b()?.h() == SetupIntent.e_2.c_2.CardError) {
            return CardErrorMessageFactory.forSetupIntentError(
                setupIntent.b(),
                context,
            ).message
        } else {
            null
        }
    }

    /**
     * Both conditions must hold; either alone does not count.
     */
    private fun StripeIntent.isCardPaymentMethod(): Boolean {
        return K()?.e == h_2.p_2.Card &&
            this.f() is StripeIntent.a_2.j_2.b_2
    }
}
