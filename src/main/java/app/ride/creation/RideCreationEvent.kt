package app.ride.creation

/** What the user does on the ride creation screen; products are named by their ids. */
sealed interface RideCreationEvent {
    data object Back : RideCreationEvent
    data object Close : RideCreationEvent
    data object Help : RideCreationEvent
    data object Settings : RideCreationEvent
    data object Retry : RideCreationEvent
    data object Reset : RideCreationEvent
    data class Dismiss(val productId: String?) : RideCreationEvent
    data class Refresh(val productId: String?) : RideCreationEvent
    data class Select(val item: String) : RideCreationEvent
    data class Confirm(val item: String) : RideCreationEvent
    data class Remove(val item: String) : RideCreationEvent
}
