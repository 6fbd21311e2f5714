package app.ride.status

import app.network.status.NetworkStatus
import result.Result2

/** Deletes the signed-in user's account at the backend (implemented by DeleteUserActionImpl). */
internal interface DeleteUserAction {
    suspend fun executeSuspending(): Result2<Unit, NetworkStatus>
}
