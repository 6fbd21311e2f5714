package actions

import app.network.status.NetworkStatus
import result.Result2

/** Asks the vehicle of the ride to unlock its door. */
interface UnlockDoorAction {
    suspend fun unlockDoor(rideId: String): Result2<Unit, NetworkStatus>
}
