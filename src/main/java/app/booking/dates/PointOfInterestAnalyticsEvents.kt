package app.booking.dates

import app.analytics.AnalyticsEvent

/**
 * Any of these events may be null, so each map item kind must handle a missing event.
 */
data class PointOfInterestAnalyticsEvents(
    val clusterItemEvent: AnalyticsEvent<Map<String, String>>?,
    val markerItemEvent: AnalyticsEvent<Map<String, String>>?,
    val infoWindowEvent: AnalyticsEvent<Map<String, String>>?
)
