package auth

interface LogoutComponent {
    val loginScreenTrigger: TippingEvent

    /** What the logout component takes from the app graph. */
    interface Dependencies

    companion object {
        /**
         * Must be assigned before first read; an unset lateinit throws on access.
         */
        lateinit var instance: LogoutComponent
    }
}
