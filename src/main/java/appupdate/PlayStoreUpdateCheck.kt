package appupdate

import app.logging.logWarn
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.ktx.requestAppUpdateInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Asks the Play Store whether a newer version of the app is published. Where the Play Store can't
 * answer (not installed, not signed in), the failure is logged and no update is known.
 */
class PlayStoreUpdateCheck(private val appUpdateManager: AppUpdateManager) {

    private val update = MutableStateFlow<AppUpdateInfo?>(null)

    /** The update the last check found, for the prompt to install it; null when there is none. */
    val availableUpdate: StateFlow<AppUpdateInfo?> = update

    suspend fun check() {
        update.value = try {
            appUpdateManager.requestAppUpdateInfo()
                .takeIf { it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logWarn(e) { "Play Store update check failed" }
            null
        }
    }
}
