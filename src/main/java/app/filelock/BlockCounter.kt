/*
 * Counts active blocks on a resource that can be marked closed. After it is closed, new blocks are
 * refused, and extra unblocks fail fast.
 */
package app.filelock

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal class BlockCounter(
    private val closeAction: () -> Unit
) {
    private val blockCount = AtomicInteger(0)
    private val isClosed = AtomicBoolean(false)

    // thread-safe
    @Synchronized
    fun block(): Boolean {
        // Returns false without counting when closed, so unblock() should only follow a true
        // result.
        return if (!isClosed.get()) {
            blockCount.incrementAndGet()
            true
        } else false
    }

    // thread-safe
    @Synchronized
    fun unblock() {
        blockCount.decrementAndGet()
        // The decrement runs before the check, so one extra unblock leaves the count at -1 when it
        // throws.
        check(blockCount.get() >= 0) { "Unbalanced call to unblock() detected." }
    }
}
