package result

sealed interface Result2<out T, out E> {
  companion object {
    /**
     * Mirrors [kotlin.runCatching] but supports suspending functions.
     */
    public suspend inline fun <R> runSuspendCatching(crossinline block: suspend () -> R): Result2<R, Exception> =
      try {
        success(block())
      } catch(e: Exception) {
        // Only Exception is caught, so Error subclasses propagate to the caller.
        failure(e)
      }

    /**
     * The first failure in argument order is returned unchanged; zipper runs only when all three
     * succeed.
     */
    public fun <A, B, C, R, E> zip(first: Result2<A, E>, second: Result2<B, E>, third: Result2<C, E>, zipper: (A, B, C) -> R): Result2<R, E> = when(first) {
      is Failure -> first
      is Success -> when(second) {
        is Failure -> second
        is Success -> when(third) {
          is Failure -> third
          is Success -> Success(zipper(first.data, second.data, third.data))
        }
      }
    }
  }
  /** Runs [action] with the error of a failure; gives this result as it is. */
  public fun onFailure(action: (E) -> Unit): Result2<T, E> = also { if (it is Failure) action(it.error) }

  public data class Success<out T>(public val data: T) : Result2<T, Nothing> {
    /** The same value, under the name some callers read. */
    public val value: T get() = data
  }
  public data class Failure<out E>(public val error: E) : Result2<Nothing, E>
}
