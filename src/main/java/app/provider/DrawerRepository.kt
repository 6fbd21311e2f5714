package app.provider

import androidx.lifecycle.LiveData
import app.analytics.AnalyticsEvent
import kotlinx.coroutines.flow.StateFlow

/** Whether the navigation drawer is open and whether the user may open it. */
interface DrawerRepository {
    val isOpen: StateFlow<Boolean>
    val isLocked: StateFlow<Boolean>

    /** Analytics events of the drawer, for the activity to log. */
    val analyticsEvents: LiveData<AnalyticsEvent>

    fun open()
    fun close()
    fun setOpen(open: Boolean)
    fun lock()
    fun unlock()

    /** Closes the drawer; false when it was not open. */
    fun closeDrawer(): Boolean
}
