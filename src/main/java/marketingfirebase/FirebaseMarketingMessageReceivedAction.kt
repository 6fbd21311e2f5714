/*
 * Passes received push messages on to the marketing tool.
 */
package marketingfirebase

import android.app.Application
import com.google.firebase.messaging.RemoteMessage
import marketingtool.MarketingTool

/** Hands a push message to the marketing tool. */
interface FirebaseMarketingMessageReceivedAction {
    fun execute(message: RemoteMessage)
}

object FirebaseMarketingMessageReceivedActionFactory {
    fun create(application: Application): FirebaseMarketingMessageReceivedAction = object : FirebaseMarketingMessageReceivedAction {
        // Only the message's data map reaches the tool; application is not read.
        override fun execute(message: RemoteMessage) = MarketingTool.receive(message.data)
    }
}
