package fragments

import android.content.Intent
import androidx.fragment.app.Fragment
import text.UiText

/** Opens the system's share sheet titled [title] for [text]. */
fun shareText(fragment: Fragment, title: UiText, text: UiText) {
    val context = fragment.requireContext()
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.resolve(context))
    fragment.startActivity(Intent.createChooser(send, title.resolve(context)))
}
