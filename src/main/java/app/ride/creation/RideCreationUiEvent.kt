package app.ride.creation

import map.viewport.MapViewport

/** What happens on the ride creation map: camera moves (by the user or the app) and touches. */
sealed interface RideCreationUiEvent : RideCreationUIEvent {
    data object CameraMovedByUser : RideCreationUiEvent
    data object CameraMovedByApp : RideCreationUiEvent
    data object MapInteraction : RideCreationUiEvent
    data class CameraMoved(val viewport: MapViewport) : RideCreationUiEvent
}
