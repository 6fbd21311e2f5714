package result

import result.Result2.Failure
import result.Result2.Success

/**
 * A Success holding null also yields null, so null alone does not mean failure.
 */
public fun Result2.getOrNull(): Any? = when(this) {
  is Failure -> null
  is Success -> data
}

public inline fun Result2.exceptionOrNull(): Any? = when(this) {
  is Failure -> error
  is Success -> null
}


public inline fun Result2.failureMatches(predicate: (Any?) -> Boolean): Boolean = when(this) {
  is Failure -> predicate(error)
  is Success -> false
}

public fun success(data: Any?): Success = Success(data)

public fun failure(error: Any?): Failure = Failure(error)

/**
 * The receiver's failure wins over other's; zipper runs only when both succeed.
 */
public fun Result2.zip(other: Result2, zipper: (Any?, Any?) -> Any?): Result2 = when(this) {
  is Failure -> this
  is Success -> when(other) {
    is Failure -> other
    is Success -> Success(zipper(data, other.data))
  }
}
