package Db

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable

/**
 * Maps each item and drops the ones the mapper maps to null.
 */
fun <T : Any, R : Any> Observable<T>.mapNotNull(mapper: (T) -> R?): Observable<R> =
    flatMapMaybe<R> { item -> mapper(item)?.let { Maybe.just(it) } ?: Maybe.empty() }
