/*
 * Supplies a listener that ignores token refreshes; each create call builds a new one without
 * using the application.
 */
package app.messaging2

import android.app.Application
import messaging.TokenListener
import messaging.TokenListenerProvider

/**
 * A [TokenListenerProvider] that returns a [NoOpTokenListener].
 */
public class TokenListenerFactory : TokenListenerProvider {
    override fun create(application: Application): TokenListener {
        return NoOpTokenListener()
    }
}
