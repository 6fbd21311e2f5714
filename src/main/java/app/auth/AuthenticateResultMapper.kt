/*
 * Converts a user authentication result into the authenticate result that the token request and
 * phone number update use cases return.
 */
package app.auth

import app.auth.AuthenticateUserAction.AuthenticateResult
import app.auth.RequestUserAuthenticationAction.UserAuthenticationResult

fun UserAuthenticationResult.toAuthenticateResult(): AuthenticateResult {
    return when (this) {
        is AuthenticatedUserState -> AuthenticateResult.Clearance.AllClear
        UnauthenticatedUserState -> AuthenticateResult.Clearance.NotRegistered
        is UserAuthenticationResult.Failure -> AuthenticateResult.UnknownError(message)
        UserAuthenticationResult.Interrupted -> AuthenticateResult.UnknownError(null)
    }
}
