/*
 * A dialog fragment that shows a web page under a title and logs an analytics event when the
 * fragment is destroyed. create() sets the title, URI and event on a new instance before it is
 * shown. They are plain fields, not arguments, so an instance the system recreates starts with an
 * empty title, an empty URI and no event.
 */
package webpage

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.analytics.AnalyticsEvent
import app.tracking.logEvent
import text.UiText

/** A web page shown over the screen; [closeEvent], when set, is logged when it closes. */
class WebPageDestination : DialogFragment() {
    private var title: UiText = UiText.EMPTY
    private var uri: Uri = Uri.EMPTY
    private var closeEvent: AnalyticsEvent? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(title.resolve(requireContext()))
            .setView(WebView(requireContext()).apply { loadUrl(uri.toString()) })
            .create()

    override fun onDestroy() {
        // Logged once for each destroyed instance that holds an event, also when the destroy comes
        // from a configuration change.
        closeEvent?.let { logEvent(it) }
        super.onDestroy()
    }

    companion object {
        fun create(title: UiText, uri: Uri, closeEvent: AnalyticsEvent?) =
            WebPageDestination().also { it.title = title; it.uri = uri; it.closeEvent = closeEvent }
    }
}
