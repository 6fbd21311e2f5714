package meetings

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether the user has meetings; the drawer lists Meetings only then. */
class MeetingRepository {
    val hasMeetings = MutableStateFlow(false)

    companion object {
        private val instance by lazy { MeetingRepository() }
        fun get(): MeetingRepository = instance
    }
}
