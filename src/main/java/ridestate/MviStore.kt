package ridestate

import app.ride2.StationSceneEvent
import text.UiText

/** A message for the ride status screen to show, such as why the door could not be unlocked. */
data class MviStore(val status: UiText) : StationSceneEvent
