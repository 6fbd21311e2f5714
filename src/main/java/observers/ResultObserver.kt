/*
 * Collects a Flow, or an Rx Observable turned into one, on the fragment's view lifecycle, and
 * calls onEvent for each value.
 */
package observers

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.launch

/** Hands a screen's one-off events to the fragment while its view is started. */
object ResultObserver {
    fun <T> observe(fragment: Fragment, events: Flow<T>, onEvent: (T) -> Unit) {
        // The fragment's view must exist here, because viewLifecycleOwner throws otherwise.
        val owner = fragment.viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and starts over with a new
            // collect on each restart.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) { events.collect { onEvent(it) } }
        }
    }

    fun <T : Any> observe(fragment: Fragment, events: Observable<T>, onEvent: (T) -> Unit) = observe(fragment, events.asFlow(), onEvent)
}
