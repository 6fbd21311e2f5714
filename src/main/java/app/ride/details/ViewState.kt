package app.ride.details

/**
 * Visual states that can be shown for a View that would normally show content
 * but which might either be loading or empty.
 */
public sealed interface ViewState {

    /**
     * State for a view being loaded that has no content to show yet.
     */
    public data object Loading : ViewState

    /**
     * State for a view with content to show.
     */
    public data class Ready(
        public val items: List<Any>,
        public val cancelRideButtonVisible: Boolean,
    ) : ViewState

    /**
     * The view has no content to show.
     */
    public data object Empty : ViewState
}
