package result

sealed interface Result2 {
  companion object {
    /**
     * Mirrors [kotlin.runCatching] but supports suspending functions.
     */
    public suspend inline fun <R : Any> runSuspendCatching(crossinline block: suspend () -> R): Result2 =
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
    public fun zip(first: Result2, second: Result2, third: Result2, zipper: (Any?, Any?, Any?) -> Any?): Result2 = when(first) {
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
  public data class Success(public val data: Any?) : Result2
  public data class Failure(public val error: Any?) : Result2
}
