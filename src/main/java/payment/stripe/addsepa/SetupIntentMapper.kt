package payment.stripe.addsepa

import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams

/** The params that confirm the setup intent [clientSecret] with a SEPA debit method for the entered account. */
internal object SetupIntentMapper {
    fun map(iban: String, name: String, email: String, clientSecret: String): ConfirmSetupIntentParams =
        ConfirmSetupIntentParams.create(
            PaymentMethodCreateParams.create(
                PaymentMethodCreateParams.SepaDebit(iban.filter(Char::isLetterOrDigit)),
                PaymentMethod.BillingDetails(email = email, name = name),
            ),
            clientSecret,
        )
}
