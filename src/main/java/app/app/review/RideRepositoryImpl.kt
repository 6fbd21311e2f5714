package app.review

import network.RideService
import response.ApiResult
import result.Result2 as Result
import app.network.status.NetworkStatus

class RideRepositoryImpl(
    private val rideService: RideService,
) : RatingRepository2 {
    /**
     * Success wraps the mapped criteria. Errors become the ApiError's own state or a NetworkStatus
     * value.
     */
    override suspend fun submitRating(id: String): Any {
        return when (val result = rideService.getRatings(id)) {
            is Result.Success -> Result.Success(result.data.criteria.mapCriteria())
            is Result.Failure -> when (val error = result.error) {
                is ApiResult.ApiError -> error.toRatingState()
                is ApiResult.Completed -> NetworkStatus.unknownError()
                is ApiResult.ConnectivityFailure -> NetworkStatus.connectivityError()
            }
        }
    }
}
