package events

/** A tap on one of the map's buttons (`ride.creation.composables.MapButtonGrid`). */
sealed interface UiEvent {
    data object BackClicked : UiEvent
    data object MenuClicked : UiEvent
    data object PositionClicked : UiEvent
    data object ProductSelectionClicked : UiEvent
}
