package app.booking.dates

import app.analytics.AnalyticsEvent

/**
 * Any of these events may be null, so each map item kind must handle a missing event.
 */
data class PointOfInterestAnalyticsEvents(
    val clusterItemEvent: AnalyticsEvent?,
    val markerItemEvent: AnalyticsEvent?,
    val infoWindowEvent: AnalyticsEvent?
)
