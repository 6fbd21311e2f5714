package app.ride3

import kotlinx.coroutines.flow.Flow

/** Signals each change of one of the user's rides; the ride itself is fetched by the caller (RideObserver). */
interface RideChangeDetector {
    suspend fun observeRide(userId: String, rideId: String): Flow<Unit>
}
