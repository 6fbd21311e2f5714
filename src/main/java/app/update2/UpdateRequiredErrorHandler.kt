/*
 * Handles API errors that mean the app version is too old. Only a 406 status together with a
 * version-outdated error publishes a VersionOutdated event, carrying the configured app version,
 * and returns true. Any other combination returns false without publishing.
 */
package app.update2

import appupdate.PotentialAppUpdateEvent
import appupdate.PotentialAppUpdateProvider
import com.dormeria.lib.api.v1.models.ApiErrorBody.ApiError
import network.ApiErrorHandler

class UpdateRequiredErrorHandler(
    private val potentialAppUpdateProvider: PotentialAppUpdateProvider,
    private val appVersion: String
) : ApiErrorHandler {

    override fun handle(apiErrors: List<ApiError>, statusCode: Int): Boolean {
        if (statusCode == 406 && ApiErrorUtils.isVersionOutdated(apiErrors)) {
            potentialAppUpdateProvider.publish(PotentialAppUpdateEvent.VersionOutdated(appVersion))
            return true
        }
        return false
    }
}
