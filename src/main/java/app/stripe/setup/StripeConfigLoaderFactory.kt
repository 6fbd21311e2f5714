/*
 * Creates a StripeConfigLoader, passing the publishable key before the session manager to match
 * the constructor's parameter order.
 */
package app.stripe.setup

import android.content.Context
import app.bootstrap2.SessionManager

internal class StripeConfigLoaderFactory {
    fun createStripeConfigLoader(
        context: Context,
        bootstrapRepo: SessionManager,
        stripePublishableKey: String,
    ): ConfigLoader = StripeConfigLoader(context, stripePublishableKey, bootstrapRepo)
}
