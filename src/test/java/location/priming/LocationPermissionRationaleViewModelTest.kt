package location.priming

import android.os.Looper.getMainLooper
import androidx.fragment.app.FragmentActivity
import app.permission.PermissionRequester
import app.permission.PermissionRequester.PermissionResult
import app.permission.PermissionWaiter
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationSettingsStatusCodes
import io.reactivex.rxjava3.core.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Location priming: the rationale is suppressed first, then the permission and the device settings decide the end. */
@RunWith(RobolectricTestRunner::class)
class LocationPermissionRationaleViewModelTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private var suppressed = 0
    private var settingsChecked = false

    private fun viewModel(result: PermissionResult, settings: Single<Unit>) = LocationPermissionRationaleViewModel(
        object : PermissionRequester {
            override suspend fun requestPermission(fragment: FragmentActivity) = result
        },
        object : PermissionWaiter {
            override suspend fun await(): Boolean { suppressed++; return true }
        },
        object : LocationSettingsSource {
            override fun observeSettings(activity: FragmentActivity) = settings.doOnSubscribe { settingsChecked = true }
        },
    )

    @Test
    fun grantedPermissionWithSatisfiedSettingsEndsPriming() {
        val viewModel = viewModel(PermissionResult.Granted.INSTANCE, Single.just(Unit))
        val results = viewModel.resultObservable.test()
        viewModel.requestPermission(activity)
        shadowOf(getMainLooper()).idle()
        results.assertValueCount(1)
        assertEquals(1, suppressed)
    }

    @Test
    fun deniedPermissionEndsPrimingWithoutSettingsCheck() {
        val viewModel = viewModel(PermissionResult.PermissionDenial.PermanentlyDenied.INSTANCE, Single.just(Unit))
        val results = viewModel.resultObservable.test()
        viewModel.requestPermission(activity)
        shadowOf(getMainLooper()).idle()
        results.assertValueCount(1)
        assertFalse(settingsChecked)
    }

    @Test
    fun settingsThatCannotBeChangedShowAnErrorAndKeepTheScreen() {
        val error = ApiException(Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE))
        val viewModel = viewModel(PermissionResult.Granted.INSTANCE, Single.error(error))
        val results = viewModel.resultObservable.test()
        viewModel.requestPermission(activity)
        shadowOf(getMainLooper()).idle()
        results.assertNoValues()
        assertEquals(activity.getString(R.string.location_settings_error), ShadowToast.getTextOfLatestToast())
    }
}
