/*
 * Deletes the account on the server and, only when that succeeds, logs the user out, returning the
 * deletion result unchanged.
 */
package app.ride.status

import account.LogoutUserAction

import app.network.status.NetworkStatus
import result.Result2

internal class DeleteAndLogoutUser(
    private val deleteUserAction: DeleteUserAction,
    private val logoutUserAction: LogoutUserAction
) : SuspendableAction {

    override suspend fun runSuspending(): Result2<Unit, NetworkStatus> {
        val result = deleteUserAction.executeSuspending()

        return when (result) {
            is Result2.Failure -> result
            is Result2.Success -> {
                // A failed deletion returns before this point, so the user stays logged in.
                logoutUserAction()
                result
            }
        }
    }
}
