/*
 * Runs the block given to setAction on every logout, whatever the cause; onLogout throws
 * UninitializedPropertyAccessException if setAction was never called.
 */
package app.marketing

import logout.LogoutCause
import lifecycle.LogoutPort

class MarketingLogoutListener : LogoutPort {

    private lateinit var action: () -> Unit

    override fun onLogout(logoutCause: LogoutCause) {
        action.invoke()
    }

    fun setAction(block: () -> Unit) {
        action = block
    }
}
