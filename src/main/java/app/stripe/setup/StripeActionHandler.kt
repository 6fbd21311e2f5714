package app.stripe.setup

import android.content.Intent
import androidx.fragment.app.q_2
import com.stripe.android.model.c_2
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import result.Result2
import result.failure
import result.success
import stripeclient.PaymentResult
import stripeclient.StripeCallback
import stripeerrors.StripeApiException

internal class StripeActionHandler(private val getStripeAction: ConfigLoader) : ActionHandler {

    /**
     * If the config fails to load, the next action is skipped without any error reaching the
     * caller.
     */
    override suspend fun handleNextAction(activity: q_2?, params: c_2?) {
        when (val stripeConfig = getStripeAction.loadConfig()) {
            is Result2.Failure -> Unit
            is Result2.Success -> stripeConfig.value.handleNextAction(activity, params)
        }
    }

    /**
     * A load failure is returned unchanged as the result.
     */
    override suspend fun handleActivityResult(requestCode: Int, data: Intent?): Result2<SetupResult> =
        when (val stripeConfig = getStripeAction.loadConfig()) {
            is Result2.Failure -> stripeConfig
            is Result2.Success -> {
                val stripeApi = stripeConfig.value
                // Suspends until one of the callbacks runs and never resumes if neither does; a
                // second resume would throw IllegalStateException.
                suspendCoroutine {
                    stripeApi.handleActivityResult(requestCode, data, object : StripeCallback<PaymentResult> {
                        override fun onSuccess(result: PaymentResult) = it.resume(
                            success(SetupResult(result.intent.paymentMethodId, result.intent.status))
                        )

                        override fun onError(e: Exception) {
                            // Only three Stripe error codes map to specific statuses; any other
                            // code, a null error or a non-API exception becomes NoFailure.
                            val status = when (e) {
                                is StripeApiException -> when (e.error?.code) {
                                    "invalid_owner_name" -> SetupStatus.InvalidOwnerName
                                    "invalid_bank_account_iban" -> SetupStatus.InvalidIban
                                    "email_invalid" -> SetupStatus.InvalidEmail
                                    else -> SetupStatus.NoFailure
                                }
                                else -> SetupStatus.NoFailure
                            }
                            it.resume(failure(status))
                        }
                    })
                }
            }
        }
}
