// Stand-in for Stripe's servers (not served here): confirming a setup intent with Stripe and reading
// the setup's result. A setup is declined unless a test's own call sets [confirms], and a malformed IBAN, a SEPA owner's name or e-mail always; a confirmed setup
// makes a payment method whose summary the backend stand-in answers when the app adds it.
package stripe

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.stripe.setup.ActionHandler
import app.stripe.setup.SetupResult
import app.stripe.setup.SetupStatus
import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.model.StripeIntent
import java.time.YearMonth
import java.util.UUID
import result.Result2
import result.failure
import result.success

object StripeSetupStandIn : ActionHandler {
    @Volatile var confirms = false

    /** The payment methods confirmed setups made, by id: their summary (kind, title) as the API gives it. */
    val paymentMethods = mutableMapOf<String, Map<String, Any?>>()

    private var pending: ConfirmSetupIntentParams? = null

    override suspend fun handleNextAction(activity: FragmentActivity?, params: ConfirmSetupIntentParams?) {
        pending = params
    }

    override suspend fun handleActivityResult(requestCode: Int, data: Intent?): Result2<SetupResult, SetupStatus> {
        val method = pending?.toParamMap()?.get("payment_method_data")?.takeIf { confirms } as Map<*, *>? ?: return failure(SetupStatus.NoFailure)
        pending = null
        val type = method["type"] as String
        val details = method[type] as Map<*, *>
        val number = (details["iban"] ?: details["number"]) as String
        // Stripe refuses an IBAN whose check digits are wrong (mod 97 of its rearranged digits is not 1).
        if (type == "sepa_debit" && (number.drop(4) + number.take(4)).map(Character::getNumericValue).joinToString("").toBigIntegerOrNull()
                ?.mod(97.toBigInteger()) != 1.toBigInteger()) return failure(SetupStatus.InvalidIban)
        // A SEPA mandate needs its owner's name (three characters at least) and a well-formed e-mail, else Stripe refuses it.
        val owner = method["billing_details"] as Map<*, *>?
        if (type == "sepa_debit" && (owner?.get("name") as String?).orEmpty().trim().length < 3) return failure(SetupStatus.InvalidOwnerName)
        if (type == "sepa_debit" && !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches((owner?.get("email") as String?).orEmpty())) return failure(SetupStatus.InvalidEmail)
        val id = "pm_" + UUID.randomUUID()
        // A card expires at the end of its expiry month.
        val expiration = (details["exp_year"] as Int?)?.let { YearMonth.of(it, details["exp_month"] as Int).atEndOfMonth().toString() }
        paymentMethods[id] = mapOf("kind" to if (type == "card") "credit_card" else type, "title" to "•••• " + number.takeLast(4),
            "expiration" to expiration, "mandate_url" to null)
        return success(SetupResult(id, StripeIntent.Status.Succeeded))
    }
}
