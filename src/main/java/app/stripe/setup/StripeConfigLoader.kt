/*
 * Lazily builds a single Stripe client from the publishable key and the bootstrap's provider
 * stripeAccountId, then caches it so later loadConfig calls return the same instance. The mutex
 * serialises callers, so concurrent first calls fetch the bootstrap only once. A bootstrap failure
 * is logged and returned as failure(NoFailure) without caching anything, which lets the next call
 * retry.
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
import com.stripe.android.Stripe

internal class StripeConfigLoader(
    private val context: Context,
    private val stripePublishableKey: String,
    private val bootstrapRepo: SessionManager,
) : ConfigLoader {

    @Volatile
    private var cachedConfig: Stripe? = null

    private val mutex = Mutex()

    override suspend fun loadConfig(): Result2<Stripe, SetupStatus> =
        mutex.withLock {
            if (cachedConfig == null) {
                when (val bootstrapResult = bootstrapRepo.fetchBootstrap()) {
                    is SessionManager.BootstrapResult.Failure -> {
                        if (Logger.isLoggable(LogLevel.ERROR)) {
                            Logger.error(this@StripeConfigLoader, "Bootstrap shouldn't be null when Stripe is configured.", null)
                        }
                        return@withLock failure(SetupStatus.NoFailure)
                    }
                    is SessionManager.BootstrapResult.Success -> {
                        val response = bootstrapResult.bootstrap
                        val performanceReportingUrl = response.provider.stripeAccountId
                        cachedConfig = Stripe(context, stripePublishableKey, performanceReportingUrl)
                    }
                }
            }
            // The value is non-null here: either the cache was already set or the Success branch
            // just assigned it, because the Failure branch returns early.
            success(cachedConfig!!)
        }
}
