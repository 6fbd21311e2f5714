/*
 * Supplies a listener that ignores received messages; each create call builds a new one without
 * using the application.
 */
package app.messaging2

import android.app.Application
import messaging.MessageListener
import messaging.MessageListenerProvider

/**
 * A [MessageListenerProvider] that returns a [NoOpMessageListener].
 */
public class MessageListenerFactory : MessageListenerProvider {
    override fun create(application: Application): MessageListener {
        return NoOpMessageListener()
    }
}
