package location.priming

import android.content.IntentSender
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsStatusCodes
import kotlinx.coroutines.launch
import app.logging.LogLevel
import app.logging.Logger
import app.permission.PermissionRequester
import app.permission.PermissionWaiter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The `ViewModel` that is responsible for reacting to UI interactions on the
 * corresponding [LocationPermissionFragment].
 */
class LocationPermissionRationaleViewModel(
    private val requestLocationPermissionAction: PermissionRequester,
    private val suppressPermissionRationaleAction: PermissionWaiter,
    private val settingsClient: LocationSettingsSource
) : PermissionRationaleViewModel() {

    /**
     * Single completion signal for the flow: suppression, denial and satisfied settings all emit
     * Unit here, and the fragment handles every emission alike.
     */
    private val resultSubject = PublishSubject.create<Unit>()
    override val resultObservable: Observable<Unit> = resultSubject

    /**
     * @see PermissionRationaleViewModel.suppressRationale
     */
    override fun suppressRationale() {
        // Unit is emitted only after await() returns, so observers see completion after the
        // suppression step, not before it.
        viewModelScope.launch {
            suppressPermissionRationaleAction.await()
            resultSubject.onNext(Unit)
        }
    }

    /**
     * @see PermissionRationaleViewModel.requestPermission
     */
    override fun requestPermission(activity: FragmentActivity) {
        viewModelScope.launch {
            // The same suppression step runs before the permission request, so both buttons run it
            // before anything else.
            suppressPermissionRationaleAction.await()
            val result = requestLocationPermissionAction.requestPermission(activity)
            when (result) {
                // No result is emitted here; completion comes from the settings check or, after a
                // resolution dialog, from onActivityResult.
                is PermissionRequester.PermissionResult.Granted -> observeLocationSettings(activity)
                is PermissionRequester.PermissionResult.PermissionDenial -> {
                    // NOTE: There's no intervention if the permission is denied. We just back out
                    // of the priming experience.
                    resultSubject.onNext(Unit)
                }
            }
        }
    }

    /**
     * Kicks off an observation of location settings. Note that we're ignoring errors for every code
     * except for RESOLUTION_REQUIRED and SETTINGS_CHANGE_UNAVAILABLE.
     */
    private fun observeLocationSettings(activity: FragmentActivity) {
        disposables.add(
            settingsClient.observeSettings(activity)
                .subscribe(
                    { resultSubject.onNext(Unit) },
                    { error ->
                        val statusCode = (error as ApiException).statusCode
                        when (statusCode) {
                            CommonStatusCodes.RESOLUTION_REQUIRED -> {
                                if (Logger.isLoggable(LogLevel.INFO)) {
                                    Logger.info(this, "Location settings are not satisfied. Attempting to upgrade location settings.")
                                }
                                // Completion on this path arrives through the fragment's
                                // onActivityResult with request code 1, not through resultSubject.
                                buildRequestForResolution(error, activity)
                            }
                            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                                // Location settings are not satisfied. However, we have no way to fix the
                                // settings so we won't show the dialog.
                                val errorMessage =
                                    activity.getString(R.string.location_settings_error)
                                if (Logger.isLoggable(LogLevel.ERROR)) {
                                    Logger.error(this, errorMessage, null)
                                }
                                // Nothing is emitted in this branch, so the flow does not complete
                                // here.
                                val toast =
                                    Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG)
                                toast.show()
                            }
                        }
                    }
                )
        )
    }

    /**
     * Starts the resolution flow of a [ResolvableApiException].
     */
    private fun buildRequestForResolution(error: Throwable, activity: FragmentActivity) {
        try {
            val resolvable = error as ResolvableApiException
            val intent = resolvable.resolution
            // Request code 1 must match the value LocationPermissionFragment.onActivityResult
            // checks for.
            activity.startIntentSenderForResult(
                intent.intentSender,
                /* Used by onActivityResult() to identify this call when we receive a
                 * result.
                 */
                1,
                /* fillInIntent = */ null,
                /* flagsMask = */ 0,
                /* flagsValues = */ 0,
                /* extraFlags = */ 0,
                /* options = */ null
            )
        } catch (sendError: IntentSender.SendIntentException) {
            // A send failure is only logged; no result is emitted.
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warn(this, "Unable to execute PendingIntent", sendError)
            }
        }
    }
}
