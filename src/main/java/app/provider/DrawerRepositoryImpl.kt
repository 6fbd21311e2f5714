/*
 * Keeps the drawer's open and locked flags in two private state flows, with the lock winning: no
 * call here can leave the drawer open while it is locked.
 */
package app.provider

import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DrawerRepositoryImpl(locked: Boolean = false) : DrawerRepository {
    private val open = MutableStateFlow(false)
    private val locked = MutableStateFlow(locked)

    override val isOpen: StateFlow<Boolean> = open
    override val isLocked: StateFlow<Boolean> = this.locked
    override val analyticsEvents = MutableLiveData<AnalyticsEvent>()

    // A locked drawer does not open.
    override fun open() = setOpen(true)
    override fun close() = setOpen(false)
    override fun setOpen(open: Boolean) {
        // Example: when locked, setOpen(true) stores false; when unlocked, it stores true.
        this.open.value = open && !locked.value
    }

    // Locking also closes an open drawer.
    override fun lock() {
        locked.value = true
        open.value = false
    }

    /**
     * Does not reopen a drawer that lock closed.
     */
    override fun unlock() {
        locked.value = false
    }

    /**
     * Returns true only when this call closed an open drawer.
     */
    override fun closeDrawer(): Boolean {
        if (!open.value) return false
        open.value = false
        return true
    }
}
