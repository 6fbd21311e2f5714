package api.models

/** One way to carry out a ride: offered while the ride is searched, booked once accepted. */
data class BookedSolution(val id: String)
