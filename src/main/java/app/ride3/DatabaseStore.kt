package app.ride3

import api.models.Ride
import io.reactivex.rxjava3.core.Observable

/**
 * The store rides are observed from: one shared stream per ride id, kept up to date while someone
 * subscribes (RideProvider).
 */
interface DatabaseStore {
    fun getRide(rideId: String): Observable<Ride>

    /** The same stream under the names the features use. */
    fun observeRide(rideId: String): Observable<Ride> = getRide(rideId)

    fun observe(rideId: String): Observable<Ride> = getRide(rideId)
}
