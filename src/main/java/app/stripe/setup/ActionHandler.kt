package app.stripe.setup

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.stripe.android.model.ConfirmSetupIntentParams
import result.Result2

/**
 * Runs a Stripe setup intent from an activity and reads its result back (implemented by
 * StripeActionHandler).
 */
interface ActionHandler {
    suspend fun handleNextAction(activity: FragmentActivity?, params: ConfirmSetupIntentParams?)

    suspend fun handleActivityResult(requestCode: Int, data: Intent?): Result2<SetupResult, SetupStatus>
}
