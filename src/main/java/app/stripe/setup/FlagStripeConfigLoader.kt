/*
 * Performs a one-time global PaymentConfiguration setup using the publishable key and the
 * bootstrap's provider stripeAccountId. The mutex and the loaded flag together make concurrent or
 * repeated loadConfig calls initialize at most once, and later calls return success without
 * fetching again. A bootstrap failure is logged at error level and returned as failure(NoFailure),
 * leaving loaded false so the next call retries the fetch.
 */
package app.stripe.setup

import android.content.Context
import app.bootstrap2.SessionManager
import app.logging.LogLevel
import app.logging.Logger
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import result.Result2
import result.failure
import result.success
import com.stripe.android.PaymentConfiguration

internal class FlagStripeConfigLoader(
    private val context: Context,
    private val stripePublishableKey: String,
    private val bootstrapRepository: SessionManager,
) : ConfigInitializer {

    /**
     * This flag is written only while the mutex is held. It becomes true only after
     * PaymentConfiguration.init returns, so an init that throws leaves it false.
     */
    @Volatile
    private var loaded = false

    private val mutex = Mutex()

    override suspend fun loadConfig(): Result2<Unit, SetupStatus> =
        mutex.withLock {
            if (!loaded) {
                when (val bootstrapResult = bootstrapRepository.fetchBootstrap()) {
                    is SessionManager.BootstrapResult.Failure -> {
                        if (Logger.isLoggable(LogLevel.ERROR)) {
                            Logger.error(this@FlagStripeConfigLoader, "Bootstrap shouldn't be null when Stripe is configured.", null)
                        }
                        return@withLock failure(SetupStatus.NoFailure)
                    }
                    is SessionManager.BootstrapResult.Success -> {
                        val response = bootstrapResult.bootstrap
                        // The provider's stripeAccountId is passed as the third argument of
                        // PaymentConfiguration.init.
                        val performanceReportingUrl = response.provider.stripeAccountId
                        PaymentConfiguration.init(context, stripePublishableKey, performanceReportingUrl)
                        loaded = true
                    }
                }
            }
            success(Unit)
        }
}
