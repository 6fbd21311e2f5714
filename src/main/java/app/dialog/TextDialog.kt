/*
 * Shows the given UiText, resolved against the fragment's context, with one OK button whose null
 * listener only dismisses the dialog.
 */
package app.dialog

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.screen.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import text.UiText

/** A dialog that shows a text and closes on its button. */
class TextDialog : DialogFragment() {
    private lateinit var text: UiText

    override fun onCreateDialog(savedInstanceState: Bundle?) = MaterialAlertDialogBuilder(requireContext())
        .setMessage(text.resolve(requireContext()))
        .setPositiveButton(R.string.ok, null)
        .create()

    companion object {
        // onCreateDialog reads text, so an instance has to come from here, where text is set
        // before the dialog is shown.
        fun create(text: UiText) = TextDialog().apply { this.text = text }
    }
}
