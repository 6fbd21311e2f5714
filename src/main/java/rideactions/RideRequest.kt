package rideactions

/** Action of the ride creation knot (SearchFeature's back press): request the ride [rideId] to [place] again. */
data class RideRequest(val place: Any, val rideId: String)
