package app.permission

import android.Manifest
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import app.permission.PermissionRequester.PermissionResult
import kotlinx.coroutines.suspendCancellableCoroutine
import preferences.Preference
import kotlin.coroutines.resume

/** Asks the system for the location permission, precise or approximate, through the activity's result registry. */
class LocationPermissionRequester : PermissionRequester {

    override suspend fun requestPermission(fragment: FragmentActivity): PermissionResult =
        suspendCancellableCoroutine { continuation ->
            var launcher: ActivityResultLauncher<Array<String>>? = null
            val registered = fragment.activityResultRegistry.register(KEY, ActivityResultContracts.RequestMultiplePermissions()) { grants ->
                launcher?.unregister()
                continuation.resume(
                    when {
                        true in grants.values -> PermissionResult.Granted.INSTANCE
                        ActivityCompat.shouldShowRequestPermissionRationale(fragment, PERMISSION) ->
                            PermissionResult.PermissionDenial.RationaleRequired.INSTANCE
                        else -> PermissionResult.PermissionDenial.PermanentlyDenied.INSTANCE
                    },
                )
            }
            launcher = registered
            continuation.invokeOnCancellation { registered.unregister() }
            // An activity made anew (a theme or language change) while the system asked keeps the answer for the next
            // request, which it hands it at once: it is not asked again.
            if (continuation.isActive) registered.launch(arrayOf(PERMISSION, Manifest.permission.ACCESS_COARSE_LOCATION)) else registered.unregister()
        }

    private companion object {
        const val KEY = "locationPermission"
        const val PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION
    }
}

/** Keeps the passenger's choice not to be primed again (the flag [RationaleSuppressionCheck] reads). */
class RationaleSuppressor(private val suppressed: Preference<Boolean>) : PermissionWaiter {

    override suspend fun await(): Boolean {
        suppressed.value = true
        return true
    }
}
