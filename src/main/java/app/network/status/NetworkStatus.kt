package app.network.status

import app.resources2.R
import result.Result2 as Result
import text.UiText

/**
 * Failure kinds used as the error of Result.Failure; every case exposes a user-facing message
 * through message.
 */
sealed class NetworkStatus(
    val message: UiText,
) {
    data object Unknown : NetworkStatus(
        message = UiText.fromResource(R.string.error_unknown)
    )

    data object Connectivity : NetworkStatus(
        message = UiText.fromResource(R.string.error_connectivity)
    )

    /**
     * Known shows a caller-supplied message instead of a fixed resource string.
     */
    data class Known(val errorMessage: UiText) : NetworkStatus(
        message = errorMessage
    )

    companion object {
        /**
         * The factories wrap each case so callers can return it directly as a failed Result.
         */
        fun connectivity(): Result.Failure<NetworkStatus> {
            return Result.Failure(
                error = Connectivity
            )
        }

        fun known(
            message: UiText
        ): Result.Failure<NetworkStatus> {
            return Result.Failure(
                error = Known(
                    errorMessage = message
                )
            )
        }

        fun unknown(): Result.Failure<NetworkStatus> {
            return Result.Failure(
                error = Unknown
            )
        }
    }

    /** The failed results callers return directly, under the names the repositories use. */
    object FACTORY {
        fun failureFor(message: UiText) = known(message)
        fun fromUserMessage(message: UiText) = known(message)
        fun unknownFailure() = unknown()
        fun genericFailure() = unknown()
        fun genericError() = unknown()
        fun unknown() = Companion.unknown()
        fun connectivityFailure() = connectivity()
        fun connectivityError() = connectivity()
    }
}
