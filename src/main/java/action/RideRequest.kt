package action

/** Action of the ride creation knot: cancel the ride [id] being created, at its [index]. */
data class RideRequest(val id: String, val index: Int)
