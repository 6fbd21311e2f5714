package app.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the app may read the device location (fine or coarse). Each call reads the grant anew,
 * so a permission given since the last call reaches every collector of the returned state.
 */
class LocationPermissionState(private val context: Context) : StateFactory {

    private val granted = MutableStateFlow(isGranted())

    override fun invoke(): StateFlow<Boolean> = granted.apply { value = isGranted() }

    private fun isGranted() = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
