package location.priming

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import io.reactivex.rxjava3.core.Single

/**
 * Wraps the observation of [LocationSettingsResponse]s on a [SettingsClient].
 */
class LocationSettingsChecker(
    locationRequest: LocationRequest,
    private val settingsClient: SettingsClient
) : LocationSettingsSource {

    /**
     * The request passed to [SettingsClient.checkLocationSettings].
     */
    private val settingsRequest = LocationSettingsRequest.Builder()
        .addLocationRequest(locationRequest)
        .build()

    /**
     * @see LocationSettingsSource.observeSettings
     */
    override fun observeSettings(activity: FragmentActivity): Single<Unit> {
        /**
         * Converts the settings [Task] into a [u_2] that succeeds if the location settings are
         * satisfied and emits an error if they are not. Both callbacks are bound to [activity].
         */
        return Single.create { emitter ->
            /**
             * Launch a request to the settings client that will query for the settings required
             * by the location request.
             */
            settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(activity) { emitter.onSuccess(Unit) }
                .addOnFailureListener(activity) { emitter.onError(it) }
        }
    }
}
