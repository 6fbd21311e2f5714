package app.messaging2

import messaging.TokenListener

/**
 * A [TokenListener] that does nothing when it receives FCM tokens.
 */
internal class NoOpTokenListener : TokenListener {
    /**
     * Refreshed tokens are discarded here, so none is sent or stored.
     */
    override fun onTokenRefresh(token: String) {
        // Do nothing
    }
}
