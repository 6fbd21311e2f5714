/*
 * Implements ApiErrorHandler so that any 401 status causes a BACKEND logout, whatever the error
 * bodies contain.
 */
package auth

import com.dormeria.lib.api.v1.models.ApiErrorBody.ApiError
import logout.LogoutCause
import logout.LogoutNotifier
import network.ApiErrorHandler

/**
 * Reports HTTP 401 responses to [LogoutNotifier] as a backend logout.
 */
class UnauthorizedErrorHandler(
    private val logoutNotifier: LogoutNotifier,
) : ApiErrorHandler {

    override fun handle(
        apiErrors: List<ApiError>,
        statusCode: Int,
    ): Boolean {
        if (statusCode == 401) {
            logoutNotifier.onLogout(LogoutCause.BACKEND)
            return true
        }
        // Any other status yields false and triggers nothing.
        return false
    }
}
