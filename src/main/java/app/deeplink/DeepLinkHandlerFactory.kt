/*
 * Builds the https create-ride handler. Its accepted host comes from the environment's app link
 * host, and the session and time sources are passed through for product lookup and the earliest
 * ride time.
 */
package app.deeplink

import app.bootstrap2.SessionManager
import app.environment.Environment
import app.time.TimeProvider2
import di.DeepLinkHandler

/**
 * Creates instances of [DeepLinkHandler] from [Environment].
 */
class DeepLinkHandlerFactory() {
    fun createBootstrapDeepLinkHandler(
        environment: Environment,
        bootstrapRepository: SessionManager,
        timeProvider: TimeProvider2
    ): DeepLinkHandler {
        return BootstrapDeepLinkHandler(
            host = environment.appLinkHost,
            bootstrapRepository = bootstrapRepository,
            timeProvider = timeProvider,
        )
    }
}
