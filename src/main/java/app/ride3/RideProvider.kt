/*
 * Keeps one RideObserver per ride id in a concurrent map so callers share a stream. Each observer
 * gets a callback that removes its entry, and the next getRide for that id then builds a new one.
 */
package app.ride3

import auth.UserAuthRepository
import network.RideService
import java.util.concurrent.ConcurrentHashMap
import api.models.Ride
import io.reactivex.rxjava3.core.Observable

class RideProvider(
    private val rideService: RideService,
    private val userAuthRepository: UserAuthRepository,
    private val rideChangeDetector: RideChangeDetector,
) : BottomSheetContent {

    private val rides = ConcurrentHashMap<String, RideObserver>()

    override fun getRide(rideId: String): Observable<Ride> {
        val existing = rides[rideId]
        if (existing == null) {
            val rideObserver = RideObserver(
                rideService = rideService,
                userAuthRepository = userAuthRepository,
                rideChangeDetector = rideChangeDetector,
                rideId = rideId,
            ) { removeRide(rideId) }
            // If two threads create an observer for the same id at once, putIfAbsent keeps the
            // first one stored and the other is discarded, so both callers get the same stream.
            val rideExistingOrCreated = rides.putIfAbsent(rideId, rideObserver) ?: rideObserver
            return rideExistingOrCreated.rideStream()
        }
        return existing.rideStream()
    }

    /**
     * Removal goes by key only, so it clears whatever observer is stored under that id at the
     * time.
     */
    private fun removeRide(rideId: String) {
        rides.remove(rideId)
    }
}
