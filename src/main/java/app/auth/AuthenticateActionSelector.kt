/*
 * Chooses which authentication action a caller should run, based on the usage fixed at
 * construction.
 */
package app.auth

import app.authentication.AuthenticationConfig.AuthenticationUsage

class AuthenticateActionSelector(
    private val usage: AuthenticationUsage,
) {
    fun selectAction(
        newUserAuthenticateAction: RequestTokenAction,
        updateUserAuthenticateAction: UpdatePhoneNumberAction,
    ): AuthenticateUserAction {
        // Registration returns the token request action and a phone number update returns the
        // update action; the other argument goes unused.
        return when (usage) {
            AuthenticationUsage.REGISTRATION -> newUserAuthenticateAction
            AuthenticationUsage.PHONENUMBER_UPDATE -> updateUserAuthenticateAction
        }
    }
}
