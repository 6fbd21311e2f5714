package app.stripe.setup

import com.stripe.android.Stripe
import result.Result2

/**
 * Gives the configured Stripe client (implemented by StripeConfigLoader).
 */
interface ConfigLoader {
    suspend fun loadConfig(): Result2<Stripe, SetupStatus>
}
