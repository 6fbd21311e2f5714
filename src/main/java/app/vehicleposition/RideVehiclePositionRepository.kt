package app.vehicleposition

import auth.UserAuthRepository
import auth.toUserIdFlowable
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.reactive.asFlow

class RideVehiclePositionRepository(
    private val firebaseVehiclePositionChangeDetector: VehiclePositionChangeDetector,
    private val userAuthRepository: UserAuthRepository,
) : VehiclePositionRepository {

    /**
     * flatMapLatest cancels the previous user's position stream whenever the user id changes;
     * a signed-out user (no id) has no positions.
     */
    override fun observeVehiclePositions(rideId: String) = userAuthRepository.toUserIdFlowable()
        .asFlow()
        .flatMapLatest { userId -> userId.orElse(null)?.let { firebaseVehiclePositionChangeDetector.observeChanges(it, rideId) } ?: emptyFlow() }
        .distinctWait(rideId, 10.seconds)
}
