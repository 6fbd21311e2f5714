package app.vehicleposition

import auth.UserAuthRepository
import auth.toUserIdFlowable
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.reactive.asFlow

class RideVehiclePositionRepository(
    private val firebaseVehiclePositionChangeDetector: VehiclePositionChangeDetector,
    private val userAuthRepository: UserAuthRepository,
) : VehiclePositionRepository {

    /**
     * flatMapLatest cancels the previous user's position stream whenever the user id changes;
     * userId!! throws on a null id.
     */
    override fun observeVehiclePositions(rideId: String) = userAuthRepository.toUserIdFlowable()
        .asFlow()
        .flatMapLatest { userId -> firebaseVehiclePositionChangeDetector.observeChanges(userId.orElse(null)!!, rideId) }
        .distinctWait(rideId, 10.seconds)
}
