/*
 * Asks the user service to delete the account, clears stored preferences when it succeeds, and
 * logs each kind of error before turning it into a NetworkStatus.
 */
package app.ride.status

import account.DeletePreferencesAction

import app.api2.logError
import app.api2.mapAll
import app.api2.toErrorPayload

import app.logging.logError
import app.logging.logWarn

import app.network.status.NetworkStatus

import network.UserService

import result.Result2

internal class DeleteUserActionImpl(
    private val userService: UserService,
    private val deletePreferencesAction: DeletePreferencesAction
) : DeleteUserAction {

    /**
     * API errors become Known only when an error payload can be read from them, otherwise Unknown.
     * Connectivity failures are logged as warnings and become Connectivity. Generic errors become
     * Unknown.
     */
    override suspend fun executeSuspending(): Result2<Unit, NetworkStatus> = userService.deleteUser()
        .mapAll(onSuccess = {
            deletePreferencesAction()
        }, onApiError = { error ->
            logError(error) { "Failed when deleting user" }
            val payload = error.toErrorPayload()
            if (payload != null) NetworkStatus.Known(payload) else NetworkStatus.Unknown
        }, onConnectivityError = {
            logWarn(throwable = it.throwable)
            NetworkStatus.Connectivity
        }, onGenericError = {
            logError(throwable = it.throwable)
            NetworkStatus.Unknown
        })
}
