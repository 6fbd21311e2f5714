package app.ride2

/** A message of the ride's scene for the status screen to show. */
data class RideSceneMessage(val message: String) : StationSceneEvent
