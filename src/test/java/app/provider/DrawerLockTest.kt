/*
 * Checks that locking the drawer closes it and ignores open calls while locked, and that
 * closeDrawer returns true only when it actually closed an open drawer.
 */
package app.provider

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DrawerLockTest {

    @Test
    fun lockedDrawerClosesAndStaysClosedAndBackClosesOnlyAnOpenDrawer() {
        val drawer = ServiceFactory().create()
        drawer.open()
        drawer.lock()
        assertFalse(drawer.isOpen.value)
        drawer.open()
        // open was ignored while locked, so there is nothing to close and the result is false.
        assertFalse(drawer.closeDrawer())

        drawer.unlock()
        drawer.open()
        // Once unlocked, open works again, so this close reports true and leaves the drawer
        // closed.
        assertTrue(drawer.closeDrawer())
        assertFalse(drawer.isOpen.value)
    }
}
