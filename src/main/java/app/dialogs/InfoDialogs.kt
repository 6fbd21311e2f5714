package app.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import text.UiText

/**
 * A dialog that only informs: the message and one button that closes it.
 */
fun Context.createInfoDialog(message: UiText, positiveLabel: UiText): AlertDialog =
  MaterialAlertDialogBuilder(this)
    .setMessage(message.resolve(this))
    .setPositiveButton(positiveLabel.resolve(this), null)
    .create()
