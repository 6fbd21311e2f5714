/*
 * Builds an ActiveRideLoader from the given dependencies, taking its interval from
 * PickupTimeout.intervalMillis(). The factory holds no state of its own.
 */
package ride

import app.time.TimeProvider2
import auth.UserAuthRepository
import network.CurrentRideService

class RideLoaderFactory {
    fun create(
        userAuthRepository: UserAuthRepository,
        currentRideService: CurrentRideService,
        timeProvider: TimeProvider2
    ): RideLoader = ActiveRideLoader(
        userAuthRepository,
        currentRideService,
        timeProvider,
        PickupTimeout
            .intervalMillis()
    )
}
