package app.result

/** The result of a user action: its data, or a failure the caller only tells apart from success. */
sealed class Outcome<out T> {
    data class Success<out T>(val data: T) : Outcome<T>()

    data class Failure(val cause: Any?) : Outcome<Nothing>()
}
