package offset

import androidx.lifecycle.LiveData

interface OffsetWarningModel {
    /** Set when the device clock is off, so the user is sent to the date settings. */
    val dateSettings: LiveData<Unit>
}
