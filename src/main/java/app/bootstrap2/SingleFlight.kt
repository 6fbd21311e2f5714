/*
 * Shares one run of a suspend block among concurrent callers. The first caller under the mutex
 * starts a lazy async job in the given scope and stores it. Later callers await the stored job,
 * and the job clears itself when done so the next call runs the block again.
 */
package app.bootstrap2

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SingleFlight(
    private val scope: CoroutineScope,
) {
    private val mutex = Mutex()
    private val job = AtomicReference<Deferred<Any?>?>(null)

    fun clearJob() {
        job.set(null)
    }

    // Runs block at most once at a time; concurrent callers await the running job's result.
    suspend fun <T> runExclusive(block: suspend () -> T): T {
        // This fast path skips the lock; the recheck under the lock catches a job stored while
        // this caller waited.
        job.get()?.let { return it.await() as T }
        return mutex.withLock {
            job.get()?.let { return it.await() as T }
            // With LAZY start the block runs only once await begins, after the job is stored, so
            // the finally clearing can never run before the store and leave a finished job cached.
            val deferred = scope.async(start = CoroutineStart.LAZY) {
                try {
                    block()
                } finally {
                    job.set(null)
                }
            }
            job.set(deferred)
            deferred.await() as T
        }
    }
}
