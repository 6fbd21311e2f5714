/*
 * Forwards each logout, whatever its cause, to an action set later; onLogout before setAction
 * throws, since the lateinit field is still unset.
 */
package app.bootstrap2

import logout.LogoutCause
import logout.LogoutHandler

class LogoutListener : LogoutHandler {

    private lateinit var action: () -> Unit

    override fun onLogout(logoutCause: LogoutCause) {
        action.invoke()
    }

    fun setAction(block: () -> Unit) {
        this.action = block
    }
}
