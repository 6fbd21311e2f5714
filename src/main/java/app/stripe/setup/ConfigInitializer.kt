package app.stripe.setup

import result.Result2

/**
 * Configures the Stripe SDK once before it is used (implemented by FlagStripeConfigLoader).
 */
interface ConfigInitializer {
    suspend fun loadConfig(): Result2<Unit, SetupStatus>
}
