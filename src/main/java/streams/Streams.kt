package streams

import io.reactivex.rxjava3.core.Observable

/** Maps each item with [mapper] and emits only results that differ from the previous one. */
fun <T : Any, R : Any> Observable<T>.mapDistinct(mapper: (T) -> R): Observable<R> = map(mapper).distinctUntilChanged()
