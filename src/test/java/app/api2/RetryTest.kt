/*
 * Pins down Retry.retryWithBackoff's loop. `initial` supplies the first value and `transform` runs
 * on it. A ConflictException makes `retry` load a fresh value for another attempt, any other
 * exception goes straight to `onFailure`, and when the cap is reached the ConflictException itself
 * is handed to `onFailure`.
 */
package app.api2

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetryTest {
    @Test
    fun reloadsWhileTransformConflicts() = runBlocking {
        var reloads = 0
        // Trace: 0 conflicts, the first reload gives 1 and conflicts, the second gives 2 and
        // yields "v2", so there are two reloads.
        val result = Retry.retryWithBackoff(
            initial = { 0 },
            retry = { ++reloads },
            transform = { if (it < 2) throw Retry.ConflictException else "v$it" },
            onFailure = { "failed" },
        )
        assertEquals("v2", result)
        assertEquals(2, reloads)
    }

    @Test
    fun givesUpAfterMaxRetries() = runBlocking {
        var transforms = 0
        // Transform always conflicts: five transform calls, the first plus four after reloads, and
        // then onFailure receives the ConflictException object.
        val result = Retry.retryWithBackoff(
            initial = { Unit },
            retry = { Unit },
            transform = { transforms++; throw Retry.ConflictException },
            onFailure = { it },
        )
        assertSame(Retry.ConflictException, result)
        assertEquals(5, transforms)
    }

    @Test
    fun otherFailureIsNotRetried() = runBlocking {
        var reloads = 0
        val error = IllegalStateException("boom")
        // The non-conflict error is thrown once and returned unchanged, and retry is never called.
        val result = Retry.retryWithBackoff(
            initial = { Unit },
            retry = { reloads++ },
            transform = { throw error },
            onFailure = { it },
        )
        assertSame(error, result)
        assertEquals(0, reloads)
    }
}
