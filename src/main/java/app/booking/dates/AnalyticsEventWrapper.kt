package app.booking.dates

import app.analytics.AnalyticsEvent

/**
 * Every event may be null, so each button tap must handle a missing event.
 */
data class AnalyticsEventWrapper(
    val menuFabTapEvent: AnalyticsEvent<Map<String, String>>?,
    val positionFabTapEvent: AnalyticsEvent<Map<String, String>>?,
    val backFabTapEvent: AnalyticsEvent<Map<String, String>>?,
    val productSelectionFabTapEvent: AnalyticsEvent<Map<String, String>>?
)
