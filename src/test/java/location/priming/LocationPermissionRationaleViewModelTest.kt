/*
 * Tests LocationPermissionRationaleViewModel with fake collaborators: a permission requester that
 * returns a fixed result, a waiter that counts calls, and a settings source whose Single records
 * being subscribed. Each test subscribes to resultObservable, calls requestPermission and idles
 * the main looper so the model's work completes. Granted permission with satisfied settings emits
 * one result. Permanently denied permission emits one result without checking the settings. A
 * settings error that cannot be changed shows an error toast and emits nothing. A resolvable error
 * starts the settings dialog once over the activity and emits nothing.
 */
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
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException

/** Location priming: the rationale is suppressed first, then the permission and the device settings decide the end. */
@RunWith(RobolectricTestRunner::class)
class LocationPermissionRationaleViewModelTest {
    /**
     * Plain activity for the tests that need no dialog counting.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Number of calls to the waiter's await.
     */
    private var suppressed = 0
    /**
     * Becomes true only when the view model subscribes to the settings Single.
     */
    private var settingsChecked = false

    /** Counts the system dialogs (intent senders) started over it. */
    class DialogCountingActivity : FragmentActivity() {
        /**
         * Request codes of each startIntentSenderForResult call, in order; the call is not passed
         * on, so no dialog actually runs.
         */
        val dialogs = mutableListOf<Int>()

        @Deprecated("as the framework's")
        override fun startIntentSenderForResult(
            intent: IntentSender, requestCode: Int, fillInIntent: Intent?, flagsMask: Int, flagsValues: Int, extraFlags: Int, options: Bundle?,
        ) {
            dialogs += requestCode
        }
    }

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
        // The waiter was awaited exactly once on the way to the result.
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
        // SETTINGS_CHANGE_UNAVAILABLE in a plain ApiException, which cannot be resolved, so no
        // dialog can be offered.
        val error = ApiException(Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE))
        val viewModel = viewModel(PermissionResult.Granted.INSTANCE, Single.error(error))
        val results = viewModel.resultObservable.test()
        viewModel.requestPermission(activity)
        shadowOf(getMainLooper()).idle()
        results.assertNoValues()
        assertEquals(activity.getString(R.string.location_settings_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun settingsThatCanBeResolvedAskTheUserOnce() {
        val activity = Robolectric.buildActivity(DialogCountingActivity::class.java).setup().get()
        val resolution = PendingIntent.getActivity(activity, 0, Intent("com.google.android.gms.location.settings.CHECK_SETTINGS"), PendingIntent.FLAG_IMMUTABLE)
        // RESOLUTION_REQUIRED with a pending intent makes a resolvable exception whose intent
        // sender the view model starts.
        val error = ResolvableApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED, null, resolution))
        val viewModel = viewModel(PermissionResult.Granted.INSTANCE, Single.error(error))
        val results = viewModel.resultObservable.test()
        viewModel.requestPermission(activity)
        shadowOf(getMainLooper()).idle()
        // The location settings dialog shows once, its answer ends the priming (request code 1).
        assertEquals(listOf(1), activity.dialogs)
        // No result yet, since the dialog's answer never comes back in this test.
        results.assertNoValues()
    }
}
