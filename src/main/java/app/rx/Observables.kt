package app.rx

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable

/** Maps each item with [mapper] and skips the items it maps to null. */
fun <T : Any, R : Any> Observable<T>.mapNotNull(mapper: (T) -> R?): Observable<R> =
    flatMapMaybe { item -> mapper(item)?.let { Maybe.just(it) } ?: Maybe.empty() }

/** Maps the item with [mapper]; an item it maps to null completes the Maybe empty. */
fun <T : Any, R : Any> Maybe<T>.mapNotNull(mapper: (T) -> R?): Maybe<R> =
    flatMap { item -> mapper(item)?.let { Maybe.just(it) } ?: Maybe.empty() }

/** Maps each state with [mapper]. */
fun <T : Any, R : Any> Observable<T>.mapStates(mapper: (T) -> R): Observable<R> = map(mapper)
