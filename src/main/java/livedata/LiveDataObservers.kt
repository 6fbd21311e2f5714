package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner

/** Calls [onChanged] with each value of [liveData] while [owner] is at least started. */
fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, onChanged: (T) -> Unit) {
    liveData.observe(owner) { onChanged(it) }
}

/** Like [observe], for [Event]s: each event reaches [onEvent] once. */
fun <T> observeEvent(owner: LifecycleOwner, liveData: LiveData<out Event<T>>, onEvent: (T) -> Unit) {
    liveData.observe(owner) { event -> event.getContentIfNotHandled()?.let(onEvent) }
}
