/*
 * Fetches the client info and returns its privacy policy URL. Every failure kind is logged and
 * turned into a NetworkStatus.
 */
package registration

import app.api2.mapAll
import app.api2.logError as logFailure
import app.api2.toErrorPayload
import app.logging.logError
import app.logging.logWarn
import network.AppSettings
import app.network.status.NetworkStatus
import result.Result2

class PrivacyPolicyLoader(private val clientService: AppSettings) : LoadPrivacyPolicyUrlAction {

    /**
     * An API error becomes Known when toErrorPayload yields a payload and Unknown otherwise. A
     * connectivity error becomes Connectivity and is logged only as a warning. Any other error
     * becomes Unknown.
     */
    override suspend operator fun invoke(): Result2<String, NetworkStatus> =
        clientService.fetchClientInfo().mapAll(
            onSuccess = { it.privacyPolicyUrl },
            onApiError = { error ->
                logFailure(error) { "error on loading privacy policy url" }
                error.toErrorPayload()?.let { NetworkStatus.Known(it) } ?: NetworkStatus.Unknown
            },
            onConnectivityError = { connectionError ->
                logWarn(connectionError.throwable)
                NetworkStatus.Connectivity
            },
            onGenericError = { unmappedFailure ->
                logError(unmappedFailure.throwable)
                NetworkStatus.Unknown
            },
        )

}
