package rideactions

/** Action of the ride creation knot (SearchFeature's back press): drop the ride [rideId] drafted to [place]. */
data class RideRequest(val place: Any, val rideId: String)
