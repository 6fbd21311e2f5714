package api.models

import com.squareup.moshi.JsonClass

/**
 * The body of a ride rating: the ride's version it rates ([rideId], the API's `ride_version`), the rated criteria and
 * the passenger's comment.
 */
@JsonClass(generateAdapter = true)
data class RideRatings(
    val rideId: Int,
    val criteria: List<RatingItem>,
    val comment: String,
)
