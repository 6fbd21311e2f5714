/*
 * Drives a Stripe SetupIntent confirmation through the Stripe client supplied by a ConfigLoader.
 * handleNextAction starts confirmation from an activity, and handleActivityResult later turns the
 * activity result into a Result2. Both methods call loadConfig first, so the loader's caching
 * decides whether a client is reused. The callback-based onSetupResult is bridged into a
 * suspending call with suspendCoroutine, which resumes with either a success or a mapped
 * SetupStatus.
 */
package app.stripe.setup

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.stripe.android.model.ConfirmSetupIntentParams
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import result.Result2
import result.failure
import result.success
import com.stripe.android.ApiResultCallback
import com.stripe.android.SetupIntentResult
import com.stripe.android.core.exception.APIException

internal class StripeActionHandler(private val getStripeAction: ConfigLoader) : ActionHandler {

    /**
     * If config loading fails, this returns silently without confirming. Otherwise activity and
     * params must be non-null, or the !! operators throw NullPointerException.
     */
    override suspend fun handleNextAction(activity: FragmentActivity?, params: ConfirmSetupIntentParams?) {
        when (val stripeConfig = getStripeAction.loadConfig()) {
            is Result2.Failure -> Unit
            is Result2.Success -> stripeConfig.data.confirmSetupIntent(activity!!, params!!)
        }
    }

    override suspend fun handleActivityResult(requestCode: Int, data: Intent?): Result2<SetupResult, SetupStatus> =
        when (val stripeConfig = getStripeAction.loadConfig()) {
            is Result2.Failure -> stripeConfig
            is Result2.Success -> {
                val stripeApi = stripeConfig.data
                // Suspends until one of the two callbacks below resumes the continuation with a
                // result.
                suspendCoroutine {
                    stripeApi.onSetupResult(requestCode, data, object : ApiResultCallback<SetupIntentResult> {
                        override fun onSuccess(result: SetupIntentResult) = it.resume(
                            success(SetupResult(result.intent.paymentMethodId, result.intent.status))
                        )

                        // Maps Stripe error codes to specific statuses. For example, an
                        // APIException with code "email_invalid" yields failure(InvalidEmail). Any
                        // other code, a null stripeError, or a non-API exception yields
                        // failure(NoFailure).
                        override fun onError(e: Exception) {
                            val status = when (e) {
                                is APIException -> when (e.stripeError?.code) {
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
