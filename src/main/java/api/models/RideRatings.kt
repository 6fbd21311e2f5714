package api.models

import com.squareup.moshi.JsonClass

/**
 * The body of a ride rating: the rated criteria and the passenger's comment.
 */
@JsonClass(generateAdapter = true)
data class RideRatings(
    val rideId: String,
    val criteria: List<RatingItem>,
    val comment: String,
)
