/*
 * Checks that the started app's logger is a SentryLogger that enables INFO, WARN and ERROR but not
 * DEBUG. Logging an error must leave Sentry disabled when no DSN is set.
 */
package app.crashreport

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.logging.LogLevel
import app.logging.Logger
import io.sentry.Sentry
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SentryLoggerTest {

    @Test
    fun startedAppLogsToSentryWhichDropsOnlyDebugAndSendsNothingWithoutDsn() {
        // Getting the application context makes Robolectric create the app, so its logger is set
        // up before the checks.
        ApplicationProvider.getApplicationContext<Context>()
        assertTrue(LoggerProvider.instance.logger is SentryLogger)

        assertFalse(Logger.isEnabled(LogLevel.DEBUG))
        assertTrue(Logger.isEnabled(LogLevel.INFO) && Logger.isEnabled(LogLevel.WARN) && Logger.isEnabled(LogLevel.ERROR))
        Logger.error(this, "failed", IllegalStateException("failed"))
        assertFalse(Sentry.isEnabled())
    }
}
