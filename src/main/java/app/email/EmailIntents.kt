package app.email

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import text.UiText

/**
 * Opens the user's e-mail app with a new message. A non-empty [title] heads an app chooser;
 * [onNoEmailClient] gets the failure when no app can send e-mail.
 */
fun Context.sendEmail(
  to: UiText,
  subject: UiText,
  body: UiText,
  title: UiText,
  onNoEmailClient: (ActivityNotFoundException) -> Unit,
) {
  val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
    .putExtra(Intent.EXTRA_EMAIL, arrayOf(to.resolve(this)))
    .putExtra(Intent.EXTRA_SUBJECT, subject.resolve(this))
    .putExtra(Intent.EXTRA_TEXT, body.resolve(this))
  val chooserTitle = title.resolve(this)
  try {
    startActivity(if (chooserTitle.isEmpty()) intent else Intent.createChooser(intent, chooserTitle))
  } catch (e: ActivityNotFoundException) {
    onNoEmailClient(e)
  }
}
