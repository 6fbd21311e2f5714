package registration

import app.api2.foldResult
import api.logFailure
import app.api2.toErrorPayload
import app.logging.logError
import app.logging.logWarn
import network.ClientService
import app.network.status.NetworkStatus

class PrivacyPolicyLoader(private val clientService: ClientService) : LoadPrivacyPolicyUrlAction {

    /**
     * On success, returns the privacy URL. On any failure, logs it and returns a NetworkStatus:
     * Known with the payload when one can be extracted, Connectivity for connection errors,
     * otherwise Unknown.
     */
    override suspend operator fun invoke(): Any? =
        clientService.fetchPrivacyPolicy().foldResult(
            onSuccess = { it.privacyUrl() },
            onActionFailure = { error ->
                logFailure(error) { "error on loading privacy policy url" }
                error.toErrorPayload()?.let { NetworkStatus.Known(it) } ?: NetworkStatus.Unknown
            },
            onConnectivityFailure = { connectionError ->
                logWarn(connectionError.error)
                NetworkStatus.Connectivity
            },
            onUnmappedFailure = { unmappedFailure ->
                logError(unmappedFailure.error)
                NetworkStatus.Unknown
            },
        )

}
