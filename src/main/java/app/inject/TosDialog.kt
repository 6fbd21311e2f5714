/*
 * A dialog fragment telling the user that the Terms of Service changed, with a fixed title and
 * message; create() gives a new instance.
 */
package app.inject

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.dormeria.passenger.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Tells the user that the Terms of Service changed. */
class TosDialog : DialogFragment() {

    /**
     * The OK button has no listener, so tapping it only closes the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.tos_dialog_title)
            .setMessage(R.string.tos_dialog_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        @JvmStatic
        fun create() = TosDialog()
    }
}
