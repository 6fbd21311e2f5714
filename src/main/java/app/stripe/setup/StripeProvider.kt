/*
 * Exposes a publishable key through a process-wide instance; reading instance before it is
 * assigned throws UninitializedPropertyAccessException.
 */
package app.stripe.setup

interface StripeProvider {
    val publishableKey: String

    companion object {
        lateinit var instance: StripeProvider
    }
}
