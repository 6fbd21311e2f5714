package app.marketing

import com.google.firebase.messaging.RemoteMessage

/** The marketing tool's entry points: app start, push tokens and push messages. */
interface MarketingManager {
    fun onAppStart()

    fun onNewToken(token: String)

    fun onMessageReceived(message: RemoteMessage)
}
