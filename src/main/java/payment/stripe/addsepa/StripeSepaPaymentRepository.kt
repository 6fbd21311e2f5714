/*
 * Turns the result of a Stripe setup into a saved payment method. The adapter interprets the
 * request code and intent. Setup errors become failures with SEPA-specific messages. A successful
 * setup must report Succeeded and carry a payment method id before that id is passed to the
 * add-payment-method action. That action's failures collapse to Unexpected, and its success value
 * is reduced to Unit.
 */
package payment.stripe.addsepa

import android.content.Intent
import app.logging.Logger
import app.network.status.NetworkStatus
import app.payment3.AddStripePaymentMethodAction
import app.stripe.setup.SetupStatus
import app.stripe.setup.StripeAdapter
import com.stripe.android.model.StripeIntent
import result.Result2 as Result
import result.mapFailure
import result.mapSuccess
import sepa.SepaErrorMessages
import text.UiText

internal class StripeSepaPaymentRepository(
    private val addStripePaymentMethodAction: AddStripePaymentMethodAction,
    private val stripeAdapter: StripeAdapter
) : SepaPaymentRepository {

    override suspend fun handleResult(
        requestCode: Int,
        data: Intent?
    ): Result<Unit, NetworkStatus> = when (val result = stripeAdapter.handleSetupResult(requestCode, data)) {
        is Result.Failure -> mapSetupError(result)

        is Result.Success -> when {
            // A setup that finished with any other intent status is logged and reported as unknown
            // rather than saved.
            result.value.intentStatus != StripeIntent.Status.Succeeded -> {
                Logger.error(this) { "Unexpected status: $result" }
                NetworkStatus.FACTORY.unknown()
            }
            // This null check runs before the non-null assertion below, so the assertion cannot
            // throw.
            result.value.paymentMethodId == null -> {
                Logger.error(this) { "PaymentMethodId is null: $result" }
                NetworkStatus.FACTORY.unknown()
            }
            else -> addPaymentMethod(result.value.paymentMethodId!!)
        }
    }

    private suspend fun addPaymentMethod(paymentMethodId: String) =
        addStripePaymentMethodAction.execute(paymentMethodId)
            .mapFailure { networkStatus ->
                Logger.error(this) { "Unexpected result: $this" }
                // The action's own network status is dropped, so callers only ever see Unexpected.
                NetworkStatus.Unexpected
            }
            .mapSuccess {
                Unit
            }

    private fun mapSetupError(result: Result.Failure<SetupStatus>) =
        when (result.error) {
            // A failure carrying NoFailure has no matching message, so it falls back to the
            // unknown status.
            SetupStatus.NoFailure -> NetworkStatus.FACTORY.unknown()
            SetupStatus.InvalidOwnerName ->
                NetworkStatus.FACTORY.failure(message =
                    UiText.fromRes(SepaErrorMessages.ERROR_ONE))
            SetupStatus.InvalidIban ->
                NetworkStatus.FACTORY.failure(message =
                    UiText.fromRes(SepaErrorMessages.ERROR_TWO))
            SetupStatus.InvalidEmail ->
                NetworkStatus.FACTORY.failure(message =
                    UiText.fromRes(SepaErrorMessages.ERROR_THREE))
        }
}
