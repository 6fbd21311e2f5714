package offset

import androidx.lifecycle.LiveData
import livedata.Event

interface OffsetWarningModel {
    /** Set when the device clock is off, so the user is sent to the date settings; each warning is acted on once. */
    val dateSettings: LiveData<Event<Unit>>
}
