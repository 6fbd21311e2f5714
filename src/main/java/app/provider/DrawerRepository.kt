package app.provider

import kotlinx.coroutines.flow.StateFlow

/** Whether the navigation drawer is open and whether the user may open it. */
interface DrawerRepository {
    val isOpen: StateFlow<Boolean>
    val isLocked: StateFlow<Boolean>

    fun open()
    fun close()
    fun setOpen(open: Boolean)
    fun lock()
    fun unlock()

    /** Closes the drawer; false when it was not open. */
    fun closeDrawer(): Boolean
}
