/*
 * Fetches a ride's rating criteria and maps them into rating bars, and turns each failure kind
 * into a NetworkStatus.
 */
package app.review

import network.RideService
import response.ApiResult
import result.Result2 as Result
import app.network.status.NetworkStatus
import app.review.RatingMapperKt.mapCriteria
import app.review.RatingMapperKt.toRatingState

class RideRepositoryImpl(
    private val rideService: RideService,
) : RatingRepository2 {
    /**
     * Only reads ratings through getRatings. ApiError goes through toRatingState, Completed
     * becomes unknown, and ConnectivityFailure becomes connectivity.
     */
    override suspend fun submitRating(id: String): Result<List<RatingBarData>, NetworkStatus> {
        return when (val result = rideService.getRatings(id)) {
            is Result.Success -> Result.Success(mapCriteria(result.data.body.criteria))
            is Result.Failure -> when (val error = result.error) {
                is ApiResult.ApiError -> toRatingState(error)
                is ApiResult.Completed -> NetworkStatus.unknown()
                is ApiResult.ConnectivityFailure -> NetworkStatus.connectivity()
            }
        }
    }
}
