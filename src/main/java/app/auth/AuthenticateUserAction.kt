/*
 * Declares the contract for authenticating with a phone number and password, and the set of
 * outcomes a caller has to handle.
 */
package app.auth

import text.UiText

interface AuthenticateUserAction {
    sealed class AuthenticateResult {
        data object ConnectivityError : AuthenticateResult()
        data object PhoneNumberTaken : AuthenticateResult()
        /**
         * Both registered and unregistered outcomes extend Clearance, so a caller can treat either
         * one as a successful sign-in with a single type check.
         */
        sealed class Clearance : AuthenticateResult() {
            data object NotRegistered : Clearance()
            data object AllClear : Clearance()
        }
        data class UnknownError(
            val message: UiText?
        ) : AuthenticateResult()
    }

    suspend fun authenticate(
        phoneNumber: String,
        password: String,
    ): AuthenticateResult
}
