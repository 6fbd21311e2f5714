/*
 * Builds the location priming screen's view model from three parts: a permission requester, a
 * rationale suppressor over a boolean shared preference that starts false, and a checker that
 * tests the device settings against a high-accuracy location request through the settings client
 * of the app component's context. An app component must be given to the builder before build.
 */
package location.priming

import app.permission.LocationPermissionRequester
import app.permission.RationaleSuppressionKey
import app.permission.RationaleSuppressor
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import di.AppComponent
import preferences.SharedPreferencesProvider
import preferences.booleanPreference

/** The location priming screen's graph: its view model over the permission, the rationale flag and the location settings. */
class LocationPrimingComponent private constructor(private val appComponent: AppComponent) {

    /**
     * Each call builds a new view model with new parts.
     */
    fun viewModel(): PermissionRationaleViewModel = LocationPermissionRationaleViewModel(
        LocationPermissionRequester(),
        RationaleSuppressor(
            SharedPreferencesProvider.instance.getSharedPreferences().booleanPreference(RationaleSuppressionKey().key, false),
        ),
        LocationSettingsChecker(
            LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, LOCATION_INTERVAL_MILLIS).build(),
            LocationServices.getSettingsClient(appComponent.context),
        ),
    )

    class Builder {
        // If build runs before appComponent is set, reading this throws
        // UninitializedPropertyAccessException.
        private lateinit var appComponent: AppComponent

        fun appComponent(appComponent: AppComponent) = apply { this.appComponent = appComponent }

        fun build() = LocationPrimingComponent(appComponent)
    }

    companion object {
        /**
         * Interval of the request the settings are checked against: 10 s.
         */
        private const val LOCATION_INTERVAL_MILLIS = 10_000L

        fun builder() = Builder()
    }
}
