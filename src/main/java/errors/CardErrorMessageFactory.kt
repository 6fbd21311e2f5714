package errors

import android.content.Context
import com.stripe.android.core.StripeError
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.SetupIntent
import resources.R

/** The card error of a declined payment or setup intent: Stripe's message of the decline, else the generic error. */
object CardErrorMessageFactory {

    fun forPaymentIntentError(error: PaymentIntent.Error?, context: Context): CardError =
        create(error?.message, error?.code, error?.declineCode, error?.param, context)

    fun forSetupIntentError(error: SetupIntent.Error?, context: Context): CardError =
        create(error?.message, error?.code, error?.declineCode, error?.param, context)

    private fun create(message: String?, code: String?, declineCode: String?, param: String?, context: Context) =
        CardError(
            StripeError(type = "card_error", message = message, code = code, param = param, declineCode = declineCode),
            message ?: context.resources.getString(R.string.generic_error)
        )
}
