package auth

interface LogoutComponent {
    val loginScreenTrigger: TippingEvent

    companion object {
        /**
         * Must be assigned before first read; an unset lateinit throws on access.
         */
        lateinit var instance: LogoutComponent
    }
}
