package app.terms

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.logging.LogLevel
import app.logging.Logger
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import java.lang.ref.WeakReference

/**
 * The state of whether the [ProviderInstaller] is enabled or not.
 */
public sealed class ProviderUpdateState {
    /**
     * Updates the security provider when an activity is bound.
     */
    public object ProviderUpdateEnabled : ProviderUpdateState(),
        ProviderInstaller.ProviderInstallListener {
        /**
         * Reference to the current activity we want to bind to this state.
         * Needed to show the error dialog when the update fails with a resolvable error.
         */
        private var activityRef: WeakReference<AppCompatActivity>? = null

        /**
         * Whether or not the provider should be updated for the next bound activity.
         */
        private var shouldShowProvider = true

        override fun onProviderInstalled() {
            if (Logger.instance.isEnabled(LogLevel.DEBUG)) {
                Logger.instance.debug(
                    this,
                    "Provider is up-to-date, app can make secure network calls.",
                )
            }
        }

        override fun onProviderInstallFailed(
            error: Int,
            intent: Intent?,
        ) {
            val availability = GoogleApiAvailability.getInstance()
            // A resolvable error shows a dialog with request code 509, and cancelling it fails the
            // update. If the activity is gone or finishing, no dialog is shown and nothing fails.
            if (availability.isUserResolvableError(error)) {
                val activity = activityRef?.get()
                if (activity != null && !activity.isFinishing) {
                    availability.showErrorDialogFragment(activity, error, 509) { di -> onDialogCancel(di) }
                }
            } else {
                failUpdate()
            }
        }

        private fun onDialogCancel(di: DialogInterface) {
            failUpdate()
        }

        private fun failUpdate() {
            // Throws from the listener callback, and nothing here catches it.
            throw SecurityException(
                "HTTP Security Provider not up-to-date",
            )
        }

        /**
         * Only the first bind after an unbind starts an update. Later binds are ignored until
         * unbind resets the flag. The flag is cleared even when no update runs.
         */
        override fun bindActivity(activity: AppCompatActivity) {
            if (shouldShowProvider) {
                activityRef = WeakReference(activity)
                ProviderInstaller.installIfNeededAsync(activity, this)
            }
            shouldShowProvider = false
        }

        override fun unbind() {
            // Lets the next bound activity update the provider again.
            shouldShowProvider = true
        }

        override fun toString() = "Enabled"

        /**
         * The object is a singleton, so equality is by type.
         */
        override fun equals(other: Any?) = other is ProviderUpdateEnabled

        /**
         * A constant hash stays consistent with the type-based equals.
         */
        override fun hashCode() = 1592639888
    }

    /**
     * Stores a weak reference to an [AppCompatActivity] and updates the provider
     * for it, if that has not been done yet.
     */
    public abstract fun bindActivity(activity: AppCompatActivity)

    /**
     * Allows the provider to be updated again for the next bound activity.
     */
    public abstract fun unbind()

    public companion object
}
