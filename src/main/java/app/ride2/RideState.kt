package app.ride2

import api.product.mapping.RideStatus

/**
 * Sealed, so `when` over states can be exhaustive without an else branch.
 */
sealed class RideState {
    /**
     * Every state carries a vehicle position. Initial defaults to an empty PositionData(),
     * while Ready has no default and must be given one.
     */
    abstract val positionData: PositionData

    /**
     * The initial state. This state represents the first fetch from the data layer of
     * rides and ticketing. Before fetching is done, we display this state to the user.
     *
     * @property rideMode Whether this app should be in pick-up or drop-off mode.
     */
    data class Initial(
            val rideMode: RideMode,
            override val positionData: PositionData = PositionData()
    ) : RideState()

    /**
     * The ready state. The ride data has now been loaded and is ready to be shown to the user.
     *
     * @property rideStatus The status of the current ride.
     * @property rideData The data for the current ride.
     * @property rideMode Whether this app should be in pick-up or drop-off mode. Note that this is
     *   not part of the ride's data.
     * @property followMe True if the map should follow position of vehicle.
     * @property isTippedOrCancelled Boolean indicating if the user indicated they wanted to tip
     *   the driver or cancel their ride.
     * @property unlockDoorRequested Boolean indicating that the user wanted to context-unlock the
     *   vehicle.
     */
    data class Ready(
            val rideStatus: RideStatus,
            val rideData: RideData,
            val rideMode: RideMode,
            val followMe: Boolean = true,
            val isTippedOrCancelled: Boolean = false,
            val unlockDoorRequested: Boolean = false,
            override val positionData: PositionData
    ) : RideState()
}
