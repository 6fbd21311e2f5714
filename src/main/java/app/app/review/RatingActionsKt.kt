/*
 * Builds and sends ride ratings and loads the ride they belong to, turning each service outcome
 * into a review-layer result. RatingSubmitterImpl passes loadRideResult and submitRatingResult to
 * Retry.retryWithBackoff, so the loaded ride's version is copied into the ratings before they are
 * submitted. Submitting throws Retry.ConflictException on a 409 and turns every other failure into
 * a SubmitResult. Loading never fails and only logs.
 */
package app.review

import app.api2.Retry
import app.api2.foldResult
import app.api2.logError
import app.api2.toErrorPayload
import app.logging.logError
import api.models.RatingItem
import api.models.ApiRide
import api.models.RideRatings
import network.RideService
import app.resources2.ResourceIds
import response.ApiResult
import result.Result2 as Result
import text.UiText

/**
 * Success carries no data. Each failure kind gets its own SubmitResult, and only GenericError
 * failures are logged.
 */
internal suspend fun submitRatingResult(
    rideService: RideService,
    rideId: String,
    ratings: RideRatings,
): Result<Unit, RatingRepository.SubmitResult> =
    when (val result = rideService.submitRating(rideId, ratings)) {
        is Result.Success -> Result.Success(Unit)

        is Result.Failure -> when (val error = result.error) {
            is ApiResult.ApiError.GenericError -> {
                // A 409 conflict is thrown rather than returned as a Failure, and it is not
                // logged. It propagates out of this function to whatever catches
                // Retry.ConflictException.
                if (error.statusCode == 409) {
                    throw Retry.ConflictException
                }
                error
                    .also { rideService.logError(error) { "error on submitting rating" } }
                    .toSubmitError()
                    .let { Result.Failure(it) }
            }

            is ApiResult.Completed ->
                Result.Failure(
                    RatingRepository.SubmitResult.Generic(
                        UiText.fromResource(ResourceIds.error_generic),
                    ),
                )

            is ApiResult.ApiError.ApiErrorEmptyCase ->
                Result.Failure(
                    RatingRepository.SubmitResult.Interrupt,
                )

            is ApiResult.ConnectivityFailure ->
                Result.Failure(
                    RatingRepository.SubmitResult.Generic(
                        UiText.fromResource(ResourceIds.error_no_connection),
                    ),
                )
        }
    }

/**
 * Only rated criteria are sent. For ratings A=3, B=0, C=5 the result holds items for A and C, in
 * the same order. An empty or all-zero list gives an empty list.
 */
internal fun List<RatingBarData>.toRatingItems(): List<RatingItem> =
    filterRated().map { it.toRatingItem() }

private fun List<RatingBarData>.filterRated(): List<RatingBarData> =
    filterNot { it.rating == 0 }
private fun RatingBarData.toRatingItem(): RatingItem =
    RatingItem(criteria = criteria, rating = rating)

/**
 * Prefers the server's error payload as the message. When toErrorPayload returns null, the generic
 * error text is used.
 */
private fun ApiResult.ApiError.toSubmitError(): RatingRepository.SubmitResult =
    toErrorPayload()
        ?.let(RatingRepository.SubmitResult::Generic)
        ?: RatingRepository.SubmitResult.Generic(UiText.fromResource(ResourceIds.error_generic))

/**
 * Never fails. A success copies the loaded ride's version in, and every error kind is logged and
 * returns the ratings unchanged.
 */
internal suspend fun loadRideResult(
    rideService: RideService,
    rideId: String,
    ratings: RideRatings,
): RideRatings =
    rideService.fetchRide(rideId).foldResult(
        onSuccess = { applyRideInfo(ratings, it) },
        onApiError = { error -> handleLoadError(rideService, ratings, error) },
        onConnectivityError = { failure -> handleLoadNetworkFailure(rideService, ratings, failure) },
        onGenericError = { failure -> handleLoadUnknownFailure(rideService, ratings, failure) },
        onIntercepted = { failure -> handleLoadServerFailure(rideService, ratings, failure) },
    )

/**
 * The RideRatings field named rideId receives the ride's version, replacing the driverId it was
 * built with.
 */
private fun applyRideInfo(ratings: RideRatings, ride: ApiRide): RideRatings =
    ratings.copy(rideId = ride.version)

private fun handleLoadError(
    rideService: RideService,
    ratings: RideRatings,
    error: ApiResult.ApiError,
): RideRatings =
    ratings.also { rideService.logError(error) { "error on loading ride" } }

/**
 * Connectivity and unknown failures log only their cause, with no message, unlike the two API
 * error handlers.
 */
private fun handleLoadNetworkFailure(
    rideService: RideService,
    ratings: RideRatings,
    failure: ApiResult.ConnectivityFailure,
): RideRatings =
    ratings.also { rideService.logError(failure.cause) }

private fun handleLoadUnknownFailure(
    rideService: RideService,
    ratings: RideRatings,
    failure: ApiResult.Completed,
): RideRatings =
    ratings.also { rideService.logError(failure.cause) }

private fun handleLoadServerFailure(
    rideService: RideService,
    ratings: RideRatings,
    failure: ApiResult.ApiError.ApiErrorEmptyCase,
): RideRatings =
    ratings.also { rideService.logError(failure) { "error on loading ride" } }
