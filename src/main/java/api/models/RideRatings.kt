package api.models

/**
 * The body of a ride rating: the rated criteria and the passenger's comment.
 */
data class RideRatings(
    val rideId: String,
    val criteria: List<RatingItem>,
    val comment: String,
)
