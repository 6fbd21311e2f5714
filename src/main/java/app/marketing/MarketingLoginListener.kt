/*
 * Runs the block given to setAction on each login; onLogin throws if setAction was never called.
 */
package app.marketing

import lifecycle.LoginPort

class MarketingLoginListener : LoginPort {

    private lateinit var action: () -> Unit

    override fun onLogin() {
        action.invoke()
    }

    fun setAction(block: () -> Unit) {
        action = block
    }
}
