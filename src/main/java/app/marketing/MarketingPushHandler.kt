/*
 * Passes Firebase messaging callbacks to the marketing manager: each new token goes to onNewToken
 * and each RemoteMessage to onMessageReceived, both unchanged.
 */
package app.marketing

import com.google.firebase.messaging.RemoteMessage
import app.messaging.MessagingHandler

class MarketingPushHandler(
    private val marketingManager: MarketingManager
) : MessagingHandler {
    override suspend fun onToken(token: String) {
        marketingManager.onNewToken(token)
    }

    override suspend fun onMessage(pushMessage: RemoteMessage) {
        marketingManager.onMessageReceived(pushMessage)
    }
}
