package location.priming

import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Single

/** Checks that the device's location settings suit the app's location requests. */
interface LocationSettingsSource {
    /** Succeeds when the settings are satisfied, fails with the settings client's error if not. */
    fun observeSettings(activity: FragmentActivity): Single<Unit>
}
