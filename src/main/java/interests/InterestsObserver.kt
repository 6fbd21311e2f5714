package interests

/** The user's interests; the drawer's Interests entry leads to them. */
class InterestsObserver {
    companion object {
        private val instance by lazy { InterestsObserver() }
        fun get(): InterestsObserver = instance
    }
}
