package streams

import io.reactivex.rxjava3.core.Observable
import java.util.Optional

/** The present values of a stream of optionals. */
fun <T : Any> Observable<Optional<T>>.toObservable(): Observable<T> = filter { it.isPresent }.map { it.get() }
