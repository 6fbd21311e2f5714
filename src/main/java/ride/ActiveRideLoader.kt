/*
 * Loads the signed-in user's current ride and returns it only while it still counts as active,
 * otherwise null. loadCurrentRide skips the network call when no user is signed in, then folds the
 * service result. On success the ride goes through isStillActive, and every error case becomes
 * null, with most of them logged. isStillActive decides by ride state, and for accepted scheduled
 * rides compares the pickup time with the current time plus intervalMillis.
 */
package ride

import api.models.Ride
import api.models.RideState
import app.api2.foldResult
import app.api2.logError
import app.logging.logError
import app.logging.logWarn
import app.time.TimeProvider2
import auth.UserAuthRepository
import network.CurrentRideService
import kotlinx.datetime.Instant
import kotlinx.datetime.toKotlinInstant
import kotlin.time.Duration

class ActiveRideLoader(
    private val userAuthRepository: UserAuthRepository,
    private val currentRideService: CurrentRideService,
    private val timeProvider: TimeProvider2,
    private val intervalMillis: Duration
) : RideLoader {

    override suspend fun loadCurrentRide(): Ride? {
        if (
            userAuthRepository
                .currentUser() == null
        ) {
            return null
        } else {
            return currentRideService
                .fetchCurrentRide()
                .foldResult(
                    onSuccess = {
                        if (
                            isStillActive(it)
                        ) {
                            it
                        } else {
                            null
                        }
                    },
                    onApiError = {
                        if (
                            it.statusCode != 404
                        ) {
                            logError(
                                it
                            ) { "error on loading current ride" }
                        }

                        null
                    },
                    onConnectivityError = {
                        logWarn(it.cause)
                        null
                    },
                    onGenericError = {
                        logError(it.cause)
                        null
                    }
                )
        }
    }

    private fun isStillActive(
        ride: Ride
    ) =
        if (
            ride.state ==
            RideState.CANCELLED
        ) {
            false
        } else if (
            ride.state ==
            RideState.DROPPED_OFF
        ) {
            // A dropped-off ride stays active until it is settled: isSettled false gives true.
            !ride.isSettled
        } else if (
            ride.state ==
            RideState.DRIVER_ACCEPTED &&
            ride.isScheduled
        ) {
            val pickupTime =
                ride
                    .pickup
                    ?.time

            if (
                pickupTime !=
                null
            ) {
                // True when pickup is before now plus intervalMillis. With a 10-minute interval, a
                // pickup 5 minutes ahead gives true (active), while one 15 minutes ahead gives
                // false.
                isPickupExpired(
                    pickupTime
                )
            } else {
                ride.logWarn(
                    null
                ) {
                    "Pickup time must not be null, rideId: ${ride.id}, pickup: ${ride.pickup}"
                }

                // A missing pickup time logs a warning and treats the ride as not active.
                false
            }
        } else {
            // Every other state, including DRIVER_ACCEPTED rides that are not scheduled, counts as
            // active.
            true
        }

    /**
     * True when pickupTime is earlier than the current time plus intervalMillis.
     */
    private fun isPickupExpired(
        pickupTime: Instant
    ) =
        pickupTime < timeProvider
            .now()
            .toKotlinInstant()
            .plus(
                intervalMillis
            )
}
