package app.ride2

import android.net.Uri
import app.analytics.AnalyticsEvent
import text.UiText

/**
 * A cancellation note.
 *
 * @property message The text to display.
 * @property publicTransportUri Optional public transport URI.
 * @property analyticsEvent Optional analytics event.
 */
data class CancellationNote(
    val message: UiText,
    val publicTransportUri: Uri? = null,
    val analyticsEvent: AnalyticsEvent? = null,
)
