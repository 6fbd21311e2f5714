package app.ride.details

/** The ride whose details the screen's graph is built for. */
class RideDetailsModule(val rideId: String)
