package app.ride.call

import app.network.status.NetworkStatus
import result.Result2
import text.UiText

/** Asks the driver of a ride to call the passenger; the text tells the user it was asked. */
interface CallRequest {
    suspend fun requestCall(rideId: String): Result2<UiText, NetworkStatus>
}
