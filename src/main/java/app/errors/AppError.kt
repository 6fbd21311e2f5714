package app.errors

import app.resources2.R
import result.Result2
import text.UiText

/**
 * App-level failure kinds used as the error of Result2.Failure; each case carries the message the
 * user is shown.
 */
sealed class AppError(
    val message: UiText,
) {
    data object Unknown : AppError(UiText.fromResource(R.string.error_unknown))

    data object Connectivity : AppError(UiText.fromResource(R.string.error_connectivity))

    /** The looked-up item (e.g. a product's tipping configuration) does not exist. */
    data object NotFound : AppError(UiText.fromResource(R.string.error_unknown))

    /** The bootstrap data could not be loaded. */
    data object BootstrapFailed : AppError(UiText.fromResource(R.string.error_unknown))

    /** Shows a message the backend or caller supplied. */
    data class Known(val errorMessage: UiText) : AppError(errorMessage)

    companion object {
        fun notFound(): Result2.Failure<AppError> = Result2.Failure(NotFound)
    }

    /** The failed results repositories return directly. */
    object FACTORY {
        /** A failure showing [message]; null when there is no message, so callers fall back. */
        fun fromMessage(message: UiText?): Result2.Failure<AppError>? =
            message?.let { Result2.Failure(Known(it)) }

        fun genericFailure(): Result2.Failure<AppError> = Result2.Failure(Unknown)

        fun connectivityFailure(): Result2.Failure<AppError> = Result2.Failure(Connectivity)
    }
}
