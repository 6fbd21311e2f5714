package app.messaging2

import com.google.firebase.messaging.RemoteMessage
import messaging.MessageListener

/**
 * A [MessageListener] that does nothing when it receives FCM messages.
 */
internal class NoOpMessageListener : MessageListener {
    /**
     * Incoming messages are dropped; nothing is shown, stored or forwarded.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // Do nothing
    }
}
