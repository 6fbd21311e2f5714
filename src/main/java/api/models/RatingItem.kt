package api.models

/**
 * One rated criterion of a ride rating, as sent to the API.
 */
data class RatingItem(
    val criteria: String,
    val rating: Int,
)
