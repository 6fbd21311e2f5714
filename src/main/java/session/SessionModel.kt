package session

import androidx.lifecycle.LiveData

/** What the session tells the main screen. */
interface SessionModel {
    /** Set when new terms of service are to be accepted. */
    val tos: LiveData<Unit>
}
