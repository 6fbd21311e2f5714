package events

import androidx.lifecycle.LiveData
import livedata.Event

/** Events dispatched to the main activity. */
interface DispatchingActivityModel {
    /** One event per request that failed for want of a connection. */
    val noInternet: LiveData<Event<Unit>>
}
