/*
 * Declares the contract for checking the current user's authentication, including its interrupted
 * and failure outcomes.
 */
package app.auth

import text.UiText

interface RequestUserAuthenticationAction {
    sealed class UserAuthenticationResult {
        data object Interrupted : UserAuthenticationResult()
        data class Failure(
            val message: UiText?
        ) : UserAuthenticationResult()
    }
    suspend fun request(): UserAuthenticationResult
}
