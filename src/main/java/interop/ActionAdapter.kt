package interop

import io.reactivex.rxjava3.core.Observable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable

/** Carries a knot's actions (RxJava) to a feature's coroutine flow and its results back. */
object ActionAdapter {
    fun <T : Any> unwrap(observable: Observable<T>): Flow<T> = observable.asFlow()

    fun <T : Any> wrap(flow: Flow<T>, dispatcher: CoroutineContext): Observable<T> = flow.asObservable(dispatcher)
}
