package app.review

import app.network.status.NetworkStatus
import result.Result2

/**
 * Loads the rating criteria of a ride: the finished value, or the failure with its message.
 */
interface RatingRepository2 {
   suspend fun submitRating(value: String): Result2<List<RatingBarData>, NetworkStatus>
}
