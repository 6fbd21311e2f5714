package app.stripe.setup

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.stripe.android.model.ConfirmSetupIntentParams

/** Confirms a setup intent with Stripe from an activity and reads the setup's result, through [actionHandler]. */
class StripeAdapter(private val actionHandler: ActionHandler) {
    suspend fun confirmSetup(activity: FragmentActivity, params: ConfirmSetupIntentParams) =
        actionHandler.handleNextAction(activity, params)

    suspend fun handleSetupResult(requestCode: Int, data: Intent?) = actionHandler.handleActivityResult(requestCode, data)
}
