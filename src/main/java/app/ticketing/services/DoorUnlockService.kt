/*
 * Sends a request to move a door to the unlocked state and turns the API outcome into a Result2.
 * Each outcome goes to its own handler by its type: success becomes success(Unit), HTTP errors map
 * through their first error code, connectivity failures become a connectivity status, and other
 * failures become an unexpected error. Every failure handler logs before returning its status.
 */
package app.ticketing.services

import app.api.ApiResult.Failure.ConnectivityFailure
import app.api.ApiResult.Failure.GenericFailure
import app.api.ApiResult.Failure.HttpError
import app.api.ApiService
import app.api.dispatchResult
import app.api.firstErrorCode
import app.api.logError
import app.logging.LogLevel
import app.logging.Logger
import app.network.status.NetworkStatus
import actions.UnlockDoorAction
import com.dormeria.lib.api.v1.models.ApiDoorStateChangeRequest
import result.Result2
import result.success

public class DoorUnlockService(
    private val iokiService: ApiService,
) : UnlockDoorAction {
    /**
     * The request body never varies apart from the door id; it always asks for the UNLOCKED state.
     */
    override suspend fun unlockDoor(
        doorId: String,
    ): Result2<Unit, NetworkStatus> = iokiService
        .changeDoorState(
            doorId = doorId,
            doorStateChangeRequest = ApiDoorStateChangeRequest(
                desiredState = ApiDoorStateChangeRequest.DoorState.UNLOCKED,
            ),
        )
        .dispatchResult(
            ::unitToSuccess,
            ::mapUnlockResponse,
            ::mapConnectivityError,
            ::mapUnexpectedError,
        )

    private fun mapUnlockResponse(
        it: HttpError,
    ): Result2<Unit, NetworkStatus> {
        logError(it) { unlockFailedMessage() }
        // If the response has no error code, or the code is not one NetworkStatus recognises, the
        // result falls back to an unexpected error.
        return it.firstErrorCode
            ?.let { code ->
                NetworkStatus.apiErrorCodeOrNull(code)
            }
            ?: NetworkStatus.unexpectedError()
    }

    private fun mapConnectivityError(
        it: ConnectivityFailure,
    ): Result2<Unit, NetworkStatus> {
        val error = it.error
        val logger = Logger.instance
        // The level is checked first, so the message is built only when warnings will be written.
        if (logger.isEnabled(LogLevel.WARN)) {
            logger.warn(this, "Connectivity error. ${unlockFailedMessage()}", error)
        }
        return NetworkStatus.connectivityError()
    }

    private fun mapUnexpectedError(
        it: GenericFailure,
    ): Result2<Unit, NetworkStatus> {
        val error = it.error
        val logger = Logger.instance
        // Generic failures are logged at error level, above the warning used for connectivity
        // problems.
        if (logger.isEnabled(LogLevel.ERROR)) {
            logger.error(this, unlockFailedMessage(), error)
        }
        return NetworkStatus.unexpectedError()
    }

    private fun unlockFailedMessage(): String = "Failed to unlock door"

    private fun unitToSuccess(it: Unit) = success(Unit)
}
