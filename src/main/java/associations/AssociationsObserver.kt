package associations

/** The user's associations (clubs) as the drawer sees them. */
interface AssociationsObserver {
    sealed interface State {
        data object Unavailable : State
        sealed interface Available : State {
            data object Empty : Available
            data class Loaded(val associations: List<Association>) : Available
        }
    }

    /** An association of the user; [isNew] until the user has looked at it. */
    data class Association(val id: String, val isNew: Boolean)
}
