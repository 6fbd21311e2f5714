package app.messaging

/**
 * Gives the push-message handlers that FcmMessagingService hands each new token and message to.
 */
interface MessagingComponent {
    val messagingHandlers: Set<MessagingHandler>

    companion object {
        /**
         * Must be assigned before the first push event is handled, or the read throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: MessagingComponent
    }
}
