// Stands in for the marketing SDK (Airship, not served by the registry): the marketing tool the app starts once,
// which addresses the named user while marketing is on, keeps the push token and the marketing messages it is
// handed, and hands a message link the user follows to the app's message center listener.
package marketingtool

import android.app.Application

object MarketingTool {
    var isFlying = false
        private set
    var namedUser: String? = null
        private set
    var pushToken: String? = null
        private set
    val messages = mutableListOf<Map<String, String>>()

    fun takeOff(application: Application) {
        isFlying = true
    }

    fun enable(namedUser: String) {
        check(isFlying) { "The marketing tool has not taken off" }
        this.namedUser = namedUser
    }

    fun disable() {
        namedUser = null
    }

    fun setPushToken(token: String) {
        pushToken = token
    }

    fun receive(message: Map<String, String>) {
        messages += message
    }

    /** The app's listener of message links (its message center's), else the tool shows nothing. */
    var onShowMessageCenter: ((String) -> Unit)? = null

    /** The user followed a link to the message of [messageId] (a push's or a message's), as the tool hands it on. */
    fun followMessageLink(messageId: String) {
        onShowMessageCenter?.invoke(messageId)
    }
}
