/*
 * Wraps the kotlinx runBlocking so that a thread interrupt does not end the wait. The interrupted
 * flag is cleared first. The block then runs undispatched in a GlobalScope coroutine on the
 * blocking loop's own interceptor, and its outcome goes into a CompletableDeferred that the loop
 * keeps awaiting.
 */
package app.blocking

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.ContinuationInterceptor

public fun <T> runBlocking(block: suspend CoroutineScope.() -> T): T {
    // Clears the current thread's interrupted flag before blocking
    Thread.interrupted()
    return kotlinx.coroutines.runBlocking {
        val interceptor: ContinuationInterceptor = coroutineContext[ContinuationInterceptor]!!
        val deferred = CompletableDeferred<T>()
        // UNDISPATCHED starts the block at once on this thread, and GlobalScope makes it a
        // separate job rather than a child of the outer loop.
        GlobalScope.launch(interceptor, start = CoroutineStart.UNDISPATCHED) {
            deferred.completeWith(runCatching { block() })
        }
        // An interrupted wait is retried until the result is available
        while (!deferred.isCompleted) {
            try {
                return@runBlocking withContext(interceptor) { deferred.await() }
            } catch (e: InterruptedException) {
            }
        }
        // getCompleted returns the block's value, or rethrows the failure that runCatching
        // captured.
        deferred.getCompleted()
    }
}
