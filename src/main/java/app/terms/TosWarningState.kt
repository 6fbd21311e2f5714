package app.terms

import androidx.fragment.app.FragmentManager
import app.inject.TosDialog
import app.logging.LogLevel
import app.logging.Logger

/**
 * The state of whether we should show a dialog warning about new Terms of Service or not.
 */
public sealed class TosWarningState {

    /**
     * Disabled. Only logs a warning on `showTosWarning`.
     */
    public object TosWarningDisabled : TosWarningState() {
        override fun showTosWarning(supportFragmentManager: FragmentManager) {
            // Only logs at WARN and never shows a dialog, so callers can call this without
            // checking the state first.
            if (Logger.instance.isEnabled(LogLevel.WARN)) {
                Logger.instance.warn(
                    this,
                    "Attempted to show a Terms of Service Warning on an activity where Terms of Service Warnings are disabled",
                    null,
                )
            }
        }

        override fun toString() = "Disabled"

        /**
         * The object is a singleton, so equality is by type and the hash is constant.
         */
        override fun equals(other: Any?) = other is TosWarningDisabled

        override fun hashCode() = 742699753
    }

    /**
     * Yes. Shows a warning.
     */
    public object TosWarningEnabled : TosWarningState() {
        override fun showTosWarning(supportFragmentManager: FragmentManager) {
            // Each call creates a new dialog under the tag "new-tos". Calling twice adds two
            // dialogs, because the tag does not prevent duplicates.
            TosDialog.create().show(supportFragmentManager, "new-tos")
        }

        override fun toString() = "Enabled"

        override fun equals(other: Any?) = other is TosWarningEnabled

        override fun hashCode() = -1455828684
    }

    /**
     * Shows a warning based on the state.
     *
     *
     * @param supportFragmentManager the [FragmentManager] to show the dialog with.
     */
    public abstract fun showTosWarning(supportFragmentManager: FragmentManager)
}
