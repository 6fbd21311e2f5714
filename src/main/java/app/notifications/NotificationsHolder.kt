/*
 * Global holder for the notifications store; set instance before reading it.
 */
package app.notifications

interface NotificationsHolder {
    fun getNotificationsStore(): NotificationsStore

    companion object Holder {
        lateinit var instance: NotificationsHolder
    }
}
