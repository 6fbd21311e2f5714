/*
 * Requests a new setup intent from the API and combines its client secret with the entered name,
 * email and IBAN to build confirmation parameters.
 */
package payment.stripe.addsepa

import app.api.ApiService
import app.api.dispatch
import app.network.status.NetworkStatus
import com.dormeria.lib.api.v1.models.ApiStripeSetupIntentResponse
import com.stripe.android.model.ConfirmSetupIntentParams
import result.Result2 as Result
import result.failure
import result.success

internal class SetupIntentFetcher(
    private val iokiService: ApiService
) : SetupIntentFetching {
    /**
     * Cancelled, declined and timed-out calls resolve to the factory's unknown status, while a
     * failed call yields a failure carrying a null status.
     */
    override suspend fun fetchSetupIntent(
        name: String,
        email: String,
        iban: String
    ): Result<ConfirmSetupIntentParams, NetworkStatus?> = iokiService.createSetupIntent()
        .dispatch(success = { it.mapSetupIntent(iban, name, email) },
                  cancelled = { NetworkStatus.FACTORY.unknown() },
                  declined = { NetworkStatus.FACTORY.unknown() },
                  timeout = { NetworkStatus.FACTORY.unknown() },
                  failed = { failure(null) })

    /**
     * Delegates building the parameters to SetupIntentMapper and wraps the built parameters in a
     * success.
     */
    private fun ApiStripeSetupIntentResponse.mapSetupIntent(
        iban: String,
        name: String,
        email: String
    ) = success(SetupIntentMapper.map(iban, name, email, clientSecret))
}
