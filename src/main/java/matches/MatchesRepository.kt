package matches

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether the user has matches; the drawer lists My Matches only then. */
class MatchesRepository {
    val hasMatches = MutableStateFlow(false)

    companion object {
        private val instance by lazy { MatchesRepository() }
        fun get(): MatchesRepository = instance
    }
}
