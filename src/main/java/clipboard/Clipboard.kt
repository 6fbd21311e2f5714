package clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Copies texts to the system clipboard and opens links in the browser. */
object Clipboard {

    fun copy(context: Context, text: String) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText(text, text))
    }

    /** Copies [text] and hands it to [onCopied] (the callers show a toast with it). */
    fun copy(context: Context, text: String, onCopied: (String) -> Unit) {
        copy(context, text)
        onCopied(text)
    }

    fun openInBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

/** Opens [url] in the browser. */
fun Context.Clipboard(url: String) = Clipboard.openInBrowser(this, url)
