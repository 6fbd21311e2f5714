/*
 * Supplies a StripeHandler factory that ignores all four arguments (application, listener,
 * settings, environment) and returns a new NoOpStripeHandler on each call.
 */
package app.pelnolin

import android.app.Application
import app.environment.Environment
import app.settings.SettingsScope
import stripehandler.StripeHandler
import stripehandler.StripeHandlerFactory
import stripehandler.StripeHandlerListener

class NoOpStripeHandlerFactory : StripeHandlerFactory {
    override fun createHandler(
        application: Application,
        listener: StripeHandlerListener,
        settings: SettingsScope?,
        environment: Environment,
    ): StripeHandler = NoOpStripeHandler()
}
