/*
 * Holds an exclusive OS-level lock on a sibling ".lck" file through a FileChannel, so separate
 * processes serialize on the same path.
 */
package app.filelock

import java.io.File
import java.io.FileOutputStream
import java.nio.channels.FileChannel

internal class ProcessFileLock(filepath: String) {

    private val lockPath: String = "$filepath.lck"
    private var channel: FileChannel? = null

    fun lock() {
        // While a channel is held, another lock() does nothing.
        if (channel == null) {
            try {
                val f = File(lockPath)
                f.parentFile?.mkdirs()
                val c = FileOutputStream(f).channel
                channel = c
                c.lock()
            } catch (t: Throwable) {
                channel?.close()
                channel = null
                throw IllegalStateException("Unable to lock file: '$lockPath'.", t)
            }
        }
    }

    fun unlock() {
        val f = channel ?: return
        try {
            // Closing the channel releases its lock.
            f.close()
        } finally {
            channel = null
        }
    }
}
