package app.update2

import api.models.ErrorResponse
import appupdate.Orientation
import appupdate.PersonalDiscountsState
import network.ApiErrorHandler

/**
 * Maps outdated-version API errors to an update prompt for the running app version.
 */
class UpdateRequiredErrorHandler(
    private val potentialAppUpdateProvider: PersonalDiscountsState,
    private val appVersion: String
) : ApiErrorHandler {

    /**
     * Claims the error only for HTTP 406 with a version-outdated code, otherwise returns false.
     */
    override fun handleErrors(apiErrors: List<ErrorResponse.Error>, statusCode: Int): Boolean {
        if (statusCode == 406 && ApiErrorUtils.isVersionOutdated(apiErrors)) {
            potentialAppUpdateProvider.handle(Orientation.Update(appVersion))
            return true
        }
        return false
    }
}
