package app.filelock

import kotlinx.coroutines.asContextElement as contextElementOf
import kotlin.coroutines.CoroutineContext

/**
 * Binds this ThreadLocal to value through kotlinx.coroutines for a coroutine context.
 */
internal fun <T> ThreadLocal<T>.asContextElement(value: T): CoroutineContext.Element {
    val threadLocal = this
    return threadLocal.contextElementOf(value)
}

fun currentThreadId(): Long {
    return Thread.currentThread().id
}
