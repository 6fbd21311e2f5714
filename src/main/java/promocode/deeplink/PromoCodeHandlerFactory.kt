/*
 * Builds a promo code handler that accepts links only for the environment's app link host.
 */
package promocode.deeplink

import app.environment.Environment
import di.DeepLinkHandler

class PromoCodeHandlerFactory {

    fun create(environment: Environment): DeepLinkHandler {
        return PromoCodeIntentHandler(host = environment.appLinkHost)
    }
}
