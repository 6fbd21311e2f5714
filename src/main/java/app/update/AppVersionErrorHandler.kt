/*
 * Treats an HTTP 406 response that carries a version-outdated error as handled and publishes an
 * update event with the current app version. Any other status or error list returns false without
 * publishing.
 */
package app.update

import app.api.ItemValidator
import appupdate.PotentialAppUpdateEvent
import appupdate.PotentialAppUpdateProvider
import com.dormeria.lib.api.v1.models.ApiErrorBody.ApiError

class AppVersionErrorHandler(
    private val potentialAppUpdateProvider: PotentialAppUpdateProvider,
    private val appVersion: String,
) : ItemValidator {

    override fun isValid(apiErrors: List<ApiError>, statusCode: Int): Boolean {
        if (statusCode != 406 || !hasVersionOutdatedError(apiErrors)) {
            return false
        }

        potentialAppUpdateProvider.publish(PotentialAppUpdateEvent.VersionOutdated(appVersion))
        return true
    }
}
