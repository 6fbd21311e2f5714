/*
 * Bundles an optional message, public transport URI and analytics event, each defaulting to null.
 */
package app.booking

import app.analytics.AnalyticsEvent
import text.UiText

data class CancellationNote(
    val message: UiText? = null,
    val publicTransportUri: String? = null,
    val analyticsEvent: AnalyticsEvent? = null,
)
