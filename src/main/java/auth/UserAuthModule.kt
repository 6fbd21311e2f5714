/*
 * Wires a LogoutRelay so that causes published through the listener reach the trigger.
 */
package auth

import logout.LogoutListener

class UserAuthModule {
    fun createLogoutRelay(): LogoutRelay = LogoutRelay()

    /**
     * Returns its argument, so trigger and listener share one relay when passed the same instance.
     */
    fun bindLoginScreenTrigger(listener: LogoutRelay): TippingEvent = listener

    fun bindLogoutListener(listener: LogoutRelay): LogoutListener = listener
}
