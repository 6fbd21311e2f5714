package core

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import text.UiText

/** Opens the user's e-mail app on a new message; without one, [onError] gets the failure. */
object EmailSender {
    fun send(from: Fragment, to: UiText, subject: UiText, body: UiText, title: UiText, onError: (ActivityNotFoundException) -> Unit) {
        val context = from.requireContext()
        val intent = Intent(Intent.ACTION_SENDTO, "mailto:".toUri())
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(to.resolve(context)))
            .putExtra(Intent.EXTRA_SUBJECT, subject.resolve(context))
            .putExtra(Intent.EXTRA_TEXT, body.resolve(context))
        try {
            from.startActivity(Intent.createChooser(intent, title.resolve(context)))
        } catch (e: ActivityNotFoundException) {
            onError(e)
        }
    }
}

/** Shows a dialog with [title] and [message] and an OK button. */
fun Fragment.showAlert(title: UiText, message: UiText) {
    val context = requireContext()
    androidx.appcompat.app.AlertDialog.Builder(context)
        .setTitle(title.resolve(context))
        .setMessage(message.resolve(context))
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
