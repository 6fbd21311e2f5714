/*
 * Forwards Firebase Cloud Messaging callbacks to every handler in the MessagingComponent set. Each
 * handler gets its own coroutine on a scope owned by the service, so handlers run off the callback
 * thread. Destroying the service cancels that scope along with any handler work still running.
 */
package com.dormeria.lib.fcm.service

import app.messaging.MessagingComponent
import app.messaging.MessagingHandler
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class FcmMessagingService : FirebaseMessagingService() {

    /**
     * SupervisorJob keeps one handler's failure from cancelling the other handlers' coroutines.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val handlers: Set<MessagingHandler>
        get() = MessagingComponent.instance.messagingHandlers

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onNewToken(token: String) {
        handlers.forEach { handler ->
            scope.launch {
                handler.onToken(token)
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        handlers.forEach { handler ->
            scope.launch {
                handler.onMessage(message)
            }
        }
    }
}
