package app.filelock

import coroutine.ThreadLocalContexts
import kotlin.coroutines.CoroutineContext

/**
 * Binds this ThreadLocal to value through ThreadLocalContexts for a coroutine context.
 */
internal fun <T> ThreadLocal<T>.asContextElement(value: T): CoroutineContext.Element {
    val threadLocal = this
    return ThreadLocalContexts.contextElementOf(threadLocal, value)
}

fun currentThreadId(): Long {
    return Thread.currentThread().id
}
