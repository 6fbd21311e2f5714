/*
 * Adds extension and factory functions for Result2. They read either side as a nullable, test a
 * failure, build Success or Failure, and chain with map, mapFailure, flatMap and zip. Each
 * chaining function passes the untouched side through unchanged and runs its lambda only on the
 * other side, so in a chain the first Failure wins and later lambdas never run.
 */
@file:JvmName("ResultKt2")

package result

import result.Result2.Failure
import result.Result2.Success

public fun <T> Result2<T, *>.getOrNull(): T? = when(this) {
  is Failure -> null
  is Success -> data
}

public fun <E> Result2<*, E>.exceptionOrNull(): E? = when(this) {
  is Failure -> error
  is Success -> null
}


public inline fun <E> Result2<*, E>.failureMatches(predicate: (E) -> Boolean): Boolean = when(this) {
  is Failure -> predicate(error)
  is Success -> false
}

public fun <T> success(data: T): Success<T> = Success(data)

public fun <E> failure(error: E): Failure<E> = Failure(error)

/**
 * The receiver's failure is checked first, so when both fail the other's error is dropped:
 * Failure(a).zip(Failure(b)) gives Failure(a).
 */
public fun <A, B, R, E> Result2<A, E>.zip(other: Result2<B, E>, zipper: (A, B) -> R): Result2<R, E> = when(this) {
  is Failure -> this
  is Success -> when(other) {
    is Failure -> other
    is Success -> Success(zipper(data, other.data))
  }
}

/**
 * A distinct JVM name is needed because this and success(data) would both compile to static
 * success(Object).
 */
@JvmName("toSuccess")
public fun <T> T.success(): Success<T> = Success(this)

@JvmName("toFailure")
public fun <E> E.failure(): Failure<E> = Failure(this)

public fun <T> T.asSuccess(): Success<T> = Success(this)

public fun <E> E.asFailure(): Failure<E> = Failure(this)

public inline fun <T, R, E> Result2<T, E>.map(transform: (T) -> R): Result2<R, E> = when(this) {
  is Failure -> this
  is Success -> Success(transform(data))
}

/**
 * Same result as map.
 */
public inline fun <T, R, E> Result2<T, E>.mapSuccess(transform: (T) -> R): Result2<R, E> = map(transform)

public inline fun <T, E, F> Result2<T, E>.mapFailure(transform: (E) -> F): Result2<T, F> = when(this) {
  is Failure -> Failure(transform(error))
  is Success -> this
}

public inline fun <T, R, E> Result2<T, E>.flatMap(transform: (T) -> Result2<R, E>): Result2<R, E> = when(this) {
  is Failure -> this
  is Success -> transform(data)
}
