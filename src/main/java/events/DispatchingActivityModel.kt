package events

import androidx.lifecycle.LiveData
import livedata.Event

/** Events dispatched to the main activity. */
interface DispatchingActivityModel {
    /** One event each time the device loses its connection. */
    val noInternet: LiveData<Event<Unit>>
}
