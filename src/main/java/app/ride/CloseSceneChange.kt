package app.ride

/**
 * The change that asks the ride scene to close; TripStateFeature reduces it to the next scene
 * (rating, or leaving the screen).
 */
data object CloseSceneChange
