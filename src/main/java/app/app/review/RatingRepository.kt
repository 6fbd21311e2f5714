/*
 * Contract for submitting a ride rating. A failure is either Generic, which carries a user-facing
 * message, or Interrupt, which carries none.
 */
package app.review

import result.Result2 as Result
import text.UiText

interface RatingRepository {
    sealed class SubmitResult {
        data class Generic(val errorMessage: UiText) : SubmitResult()
        data object Interrupt : SubmitResult()
    }

    suspend fun submitRating(rideId: String, driverId: Int, criteria: List<RatingBarData>, comment: String): Result<Unit, SubmitResult>
}
