package app.vehicleposition

import auth.UserAuthRepository
import auth.toUserIdFlowable
import duration.seconds
import kotlinx.coroutines.flow.flatMapLatest
import pj.a

class RideVehiclePositionRepository(
    private val firebaseVehiclePositionChangeDetector: VehiclePositionChangeDetector,
    private val userAuthRepository: UserAuthRepository,
) : VehiclePositionRepository {

    /**
     * flatMapLatest cancels the previous user's position stream whenever the user id changes;
     * userId!! throws on a null id.
     */
    override fun observeVehiclePositions(rideId: String) = userAuthRepository.toUserIdFlowable()
        .a()
        .flatMapLatest { userId -> firebaseVehiclePositionChangeDetector.observeChanges(userId!!, rideId) }
        .distinctWait(rideId, 10.seconds)
}
