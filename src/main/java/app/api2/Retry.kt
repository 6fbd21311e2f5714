package app.api2

import result.Result2
import result.failureMatches

data object Retry {

   data object ConflictException : Exception()

   /**
    * Retries while the transformed result fails with [ConflictException], at most [maxRetries] times.
    *
    * @param onFailure Called with the error when the final result is a failure.
    */
   suspend fun <T, R> retryWithBackoff(
      initial: suspend () -> T,
      retry: suspend () -> T,
      transform: suspend (T) -> R,
      onFailure: suspend (Exception) -> R,
      maxRetries: Int = 4,
   ): R {
      var result: Result2<R, Exception>
      /**
       * Exceptions from initial() and retry() are not caught here; only transform failures are
       * wrapped.
       */
      var current: T = initial()
      result = Result2.runSuspendCatching { transform(current) }
      if (result.isRetryable()) {
         // With maxRetries 4, transform runs at most 5 times. Any failure other than
         // ConflictException stops the loop at once.
         for (attempt in 0 until maxRetries) {
            current = retry()
            result = Result2.runSuspendCatching { transform(current) }
            if (!result.isRetryable()) {
               break
            }
         }
      }

      return when (result) {
         is Result2.Success -> result.data
         is Result2.Failure -> onFailure(result.error)
      }
   }

   private fun Result2<*, Exception>.isRetryable() = this.failureMatches { it.isConflict() }

   private fun Throwable.isConflict() =
      this is ConflictException
}
