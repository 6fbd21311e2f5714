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
    /** Every case is a failure; callers name this as the error type of their results. */
    sealed class Failure(message: UiText) : NetworkStatus(message)

    data object Unknown : Failure(
        message = UiText.fromResource(R.string.error_unknown)
    )

    data object Connectivity : Failure(
        message = UiText.fromResource(R.string.error_connectivity)
    )

    /**
     * Known shows a caller-supplied message instead of a fixed resource string.
     */
    data class Known(val errorMessage: UiText) : Failure(
        message = errorMessage
    )

    /**
     * Failed results for an operation given up before or after calling the service (no bootstrap,
     * nothing to send, retries exhausted); the user sees the unknown-error message.
     */
    object CancelFailure {
        fun create(): Result.Failure<Failure> = Result.Failure(error = Unknown)

        fun result(): Result.Failure<Failure> = create()

        /** A failure showing the backend's message. */
        @JvmStatic
        fun toFailure(message: UiText): Result.Failure<NetworkStatus> = known(message)

        @JvmStatic
        fun unknownFailure(): Result.Failure<NetworkStatus> = unknown()
    }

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

        /** The factories under the names the tip purchase calls them by. */
        val FACTORY get() = this
        fun connectivityFailure() = connectivity()
        fun failureFor(message: UiText) = known(message)
        fun unknownFailure() = unknown()

        fun create(): Result.Failure<NetworkStatus> = unknown()

        /** A failure nothing more is known of: the unknown-error message. */
        val Unexpected: NetworkStatus get() = Unknown

        fun failure(): Result.Failure<NetworkStatus> = unknown()

        /** The same failed results under the names the call request uses. */
        fun general() = unknown()
        fun genericError() = unknown()
        fun noConnection() = connectivity()
        fun fromMessage(message: UiText) = known(message)
        fun apiErrorCodeOrNull(message: UiText) = known(message)
        fun unexpectedError() = unknown()
        fun connectivityError() = connectivity()
    }

    /** The failed results callers return directly, under the names the repositories use. */
    object FACTORY {
        fun failureFor(message: UiText) = known(message)
        fun fromMessage(message: UiText) = known(message)
        fun fromUserMessage(message: UiText) = known(message)
        fun unknownFailure() = unknown()
        fun genericFailure() = unknown()
        fun genericError() = unknown()
        fun unknown() = Companion.unknown()
        fun connectivityFailure() = connectivity()
        fun connectivityError() = connectivity()
        fun create(message: UiText) = known(message)
        fun failure(message: UiText) = known(message)
        fun cancelFailure() = CancelFailure.create()
    }
}
