package stripehandler

import android.app.Application
import app.environment.Environment
import app.settings.SettingsScope

/**
 * Makes the StripeHandler for the app (implemented by app.pelnolin.NoOpStripeHandlerFactory).
 */
interface StripeHandlerFactory {
    fun createHandler(
        application: Application,
        listener: StripeHandlerListener,
        settings: SettingsScope?,
        environment: Environment,
    ): StripeHandler
}
