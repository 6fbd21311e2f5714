package auth

interface LogoutComponent {
    val loginScreenTrigger: TippingEvent

    /** Logs the user out for a cause (the user's own: the account screen). */
    val logoutListener: logout.LogoutListener

    /** What the logout component takes from the app graph. */
    interface Dependencies

    companion object {
        /**
         * Must be assigned before first read; an unset lateinit throws on access.
         */
        lateinit var instance: LogoutComponent
    }
}
