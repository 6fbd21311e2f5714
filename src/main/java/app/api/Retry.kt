package app.api

import result.Result2
import result.failureMatches

/**
 * Utility for executing operations with retry logic.
 */
data object Retry {

    data object ConflictException : Exception()

    private val Result2<*, Exception>.isRetryable: Boolean
        get() = failureMatches { isConflict(it) }

    private fun isConflict(error: Throwable) = error is ConflictException

    /**
     * Loads data with [first] and transforms it. While the transformation fails with
     * [ConflictException], the data is reloaded with [next] and transformed again,
     * at most [maxRetries] times. A remaining failure is passed to [onFailure].
     */
    suspend fun <T : Any, R : Any> retry(
        first: suspend () -> T,
        next: suspend () -> T,
        transform: suspend (T) -> R,
        onFailure: suspend (Exception) -> R,
        maxRetries: Int = 4
    ): R {
        var attempt = 0
        // Only transform runs inside runSuspendCatching, so an exception from first or next
        // escapes to the caller.
        var data = first()

        var result = Result2.runSuspendCatching { transform(data) }

        // Only a ConflictException triggers a reload. Any other failure goes straight to
        // onFailure.
        if (result.isRetryable) {
            // With the default 4, transform runs at most 5 times. With maxRetries <= 0 a conflict
            // is never retried.
            while (attempt < maxRetries) {
                data = next()
                result = Result2.runSuspendCatching { transform(data) }
                if (!result.isRetryable) break
                attempt++
            }
        }

        return when (result) {
            is Result2.Failure -> onFailure(result.error)
            is Result2.Success -> result.data
        }
    }

    /** [retry] in the names the user repository calls it with. */
    @JvmName("retryUpdate")
    suspend fun <T : Any, R : Any> retry(
        retries: Int,
        operation: suspend () -> T,
        retryAction: suspend () -> T,
        finalize: suspend (T) -> R,
        recover: suspend (Exception) -> R,
    ): R = retry(first = operation, next = retryAction, transform = finalize, onFailure = recover, maxRetries = retries)
}
