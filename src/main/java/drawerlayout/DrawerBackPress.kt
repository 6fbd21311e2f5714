package drawerlayout

import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import app.provider.DrawerRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Keeps [drawerLayout] in step with [repository] while the lifecycle is started: lock mode and open state
 * follow the repository, the user's swipes are written back. [onClosed] runs each time the drawer closes,
 * taking the drawer's content back to its first page.
 */
fun Lifecycle.registerBackPressedDispatcher(
    drawerLayout: DrawerLayout,
    repository: DrawerRepository,
    onClosed: () -> Unit,
) {
    drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerOpened(drawerView: View) = repository.setOpen(true)
        override fun onDrawerClosed(drawerView: View) {
            repository.setOpen(false)
            onClosed()
        }
    })
    addObserver(object : DefaultLifecycleObserver {
        private var job: Job? = null

        override fun onStart(owner: LifecycleOwner) {
            job = coroutineScope.launch {
                combine(repository.isLocked, repository.isOpen) { locked, open -> locked to open }
                    .collect { (locked, open) ->
                        drawerLayout.setDrawerLockMode(
                            if (locked) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED
                        )
                        if (open) drawerLayout.openDrawer(GravityCompat.START)
                        else drawerLayout.closeDrawer(GravityCompat.START)
                    }
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            job?.cancel()
        }
    })
}
