/*
 * Wraps one UserService call: the request carries the version, the choice and two null fields, and
 * each kind of failure is sorted into a NetworkStatus.
 */
package app.user

import app.api2.mapAll
import app.api2.toErrorPayload
import app.network.status.NetworkStatus
import com.dormeria.lib.api.v1.models.ApiUserFlagsRequest
import network.UserService
import result.Result2

/** Saves whether analytics may track the user, on the profile's version; answers the saved choice and version. */
class UserTrackingRepository(private val userService: UserService) {

    /**
     * When the reply leaves the flag null, the value just sent is answered; an API error without a
     * readable payload becomes Unknown.
     */
    suspend fun send(version: Int, on: Boolean): Result2<Tracking, NetworkStatus> =
        userService.updateTracking(ApiUserFlagsRequest(version, null, null, on)).mapAll(
            onSuccess = { Tracking(it.version, it.analyticsTracking ?: on) },
            onApiError = { error -> error.toErrorPayload()?.let(NetworkStatus::Known) ?: NetworkStatus.Unknown },
            onConnectivityError = { NetworkStatus.Connectivity },
            onGenericError = { NetworkStatus.Unknown },
        )

    data class Tracking(val version: Int, val on: Boolean)
}
