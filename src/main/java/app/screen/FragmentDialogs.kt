package app.screen

import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import text.UiText

/** Shows [text] in a dialog; [onDismiss] runs when it closes. */
fun Fragment.showDialog(text: UiText, onDismiss: () -> Unit) {
    MaterialAlertDialogBuilder(requireContext())
        .setMessage(text.resolve(requireContext()))
        .setPositiveButton(R.string.ok, null)
        .setOnDismissListener { onDismiss() }
        .show()
}
