package app.review

import app.api2.Retry
import api.models.RideRatings
import network.RideService
import app.resources2.ResourceIds
import result.Result2 as Result
import result.failure
import text.UiText

class RatingSubmitterImpl(
    private val rideService: RideService,
) : RatingRepository {
    /**
     * Criteria left at 0 are dropped before sending. The rideId field (the ride's version) starts from driverId and is
     * replaced by the loaded ride's version when loading succeeds.
     */
    override suspend fun submitRating(rideId: String, driverId: Int, criteria: List<RatingBarData>, comment: String): Result<Unit, RatingRepository.SubmitResult> =
        RideRatings(
            rideId = driverId,
            criteria = criteria
                .toRatingItems(),
            comment = comment,
        ).submit(rideId)

    // Initial ratings, refresh from the loaded ride, submit, and a generic failure on error.
    private suspend fun RideRatings.submit(id: String): Result<Unit, RatingRepository.SubmitResult> =
        Retry.retryWithBackoff(
            { this },
            { loadRideResult(rideService, id, this) },
            { stamped -> submitRatingResult(rideService, id, stamped) },
            { failure(RatingRepository.SubmitResult.Generic(UiText.fromResource(ResourceIds.error_generic))) },
        )
}
