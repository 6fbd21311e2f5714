package payment.stripe.addsepa

import app.network.status.NetworkStatus
import com.stripe.android.model.ConfirmSetupIntentParams
import result.Result2

/** Gives the params that confirm a new SEPA setup intent for the entered account (implemented by SetupIntentFetcher). */
internal interface SetupIntentFetching {
    suspend fun fetchSetupIntent(name: String, email: String, iban: String): Result2<ConfirmSetupIntentParams, NetworkStatus?>
}
