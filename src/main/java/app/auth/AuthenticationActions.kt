package app.auth

import app.auth.RequestUserAuthenticationAction.UserAuthenticationResult
import kotlinx.coroutines.flow.Flow

/** Signs a new user in with the phone number and the verification code sent to it. */
interface RequestTokenAction : AuthenticateUserAction

/** Moves the signed-in user to another phone number, confirmed by the code sent to it. */
interface UpdatePhoneNumberAction : AuthenticateUserAction

/** The token belongs to a registered user. */
data object AuthenticatedUserState : UserAuthenticationResult()

/** The token belongs to a user who has not registered yet. */
data object UnauthenticatedUserState : UserAuthenticationResult()

/** Counts the seconds down until a new verification code may be requested. */
interface CountdownSource {
    fun countdown(remaining: Int): Flow<State>
}

/** A step of the countdown: the seconds still to wait, or its end. */
sealed interface State {
    data class Tick(val remainingSeconds: Int) : State
    data object Finished : State
}
