package messaging

import android.app.Application
import com.google.firebase.messaging.RemoteMessage

/** Told of each push message received. */
interface MessageListener {
    fun onMessageReceived(message: RemoteMessage)
}

/** Makes the [MessageListener] for the application. */
interface MessageListenerProvider {
    fun create(application: Application): MessageListener
}

/** Told of each refreshed push token. */
interface TokenListener {
    fun onTokenRefresh(token: String)
}

/** Makes the [TokenListener] for the application. */
interface TokenListenerProvider {
    fun create(application: Application): TokenListener
}
