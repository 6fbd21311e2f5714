/*
 * Shows a cancellation message in an alert with an OK button. When a public transport link is
 * given, a neutral button logs the tracking event and opens the link. newInstance sets the three
 * fields before the dialog is built.
 */
package app.cancellation

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.analytics.AnalyticsEvent
import app.dialog.AlertDialogBuilder
import app.tracking.logEvent
import com.dormeria.passenger.R
import text.UiText

/**
 * Tells why a ride was cancelled; with a public transport link, a button opens it and logs the
 * tracking event.
 */
class CancellationNoteDialog : DialogFragment() {
    private var message: UiText? = null
    private var publicTransportUri: Uri? = null
    private var trackingType: AnalyticsEvent? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialogBuilder(requireContext())
        // With no message, the alert shows no text.
        message?.let { builder.setMessage(it.resolve(requireContext())) }
        // A null listener makes OK only close the dialog.
        builder.setPositiveButton(android.R.string.ok, null)
        // Without a link there is no neutral button, and trackingType is never used.
        publicTransportUri?.let { uri ->
            builder.setNeutralButton(R.string.public_transport) { _, _ ->
                trackingType?.let { logEvent(it) }
                // ACTION_VIEW leaves it to the system to pick which app opens the link.
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
        return builder.create()
    }

    companion object {
        fun newInstance(message: UiText, publicTransportUri: Uri?, trackingType: AnalyticsEvent?) =
            CancellationNoteDialog().apply {
                this.message = message
                this.publicTransportUri = publicTransportUri
                this.trackingType = trackingType
            }
    }
}
