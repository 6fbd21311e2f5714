package app.ride2

/** The ride scene's events declared outside this package (the station details signal of app.ride). */
interface StationSceneEvent : RideSceneEvent
