/*
 * Serializes work on a file path. A per-path ReentrantLock, shared by every instance for that
 * path, guards threads in this process, and an optional lock file guards other processes. withLock
 * takes the thread lock and then the file lock, runs the action, and releases them in reverse
 * order.
 */
package app.filelock

import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantLock

internal class FileMutex(filepath: String, interProcess: Boolean) {

    private val threadLock: ReentrantLock
    private val fileLock: ProcessFileLock?

    init {
        threadLock = createThreadLock(filepath)
        fileLock = if (interProcess) createFileLock(filepath) else null
    }

    fun <T> withLock(
        onLocked: () -> T,
        onLockError: (Throwable) -> Nothing
    ): T {
        // step 1: lock the thread
        threadLock.lock()
        var fileLocked = false
        // Errors raised before fileLocked is set, such as a failed file lock, go to onLockError.
        // Errors from the action or from unlocking the file are rethrown unchanged.
        return try {
            // step 2: lock the file
            fileLock?.lock()
            try {
                fileLocked = true
                // step 3: do the actions
                onLocked.invoke()
            } finally {
                // step 4: unlock the file
                fileLock?.unlock()
            }
        } catch (t: Throwable) {
            if (!fileLocked)
                onLockError(t)
            else
                throw t
        } finally {
            // step 5: unlock the thread
            threadLock.unlock()
        }
    }

    // factory
    companion object {
        private val locks: MutableMap<String, ReentrantLock> = LinkedHashMap()

        private fun createFileLock(filepath: String): ProcessFileLock {
            return ProcessFileLock(filepath)
        }

        // process-wide lock
        @Synchronized
        private fun createThreadLock(filepath: String): ReentrantLock {
            val locks: MutableMap<String, ReentrantLock> = locks
            var lock = locks[filepath]
            if (lock == null) {
                lock = ReentrantLock()
                locks[filepath] = lock
            }
            return lock
        }
    }
}
