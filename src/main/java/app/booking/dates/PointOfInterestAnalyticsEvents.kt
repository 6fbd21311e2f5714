package app.booking.dates

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsEvent2

/**
 * Any of these events may be null, so each map item kind must handle a missing event.
 */
data class PointOfInterestAnalyticsEvents(
    val clusterItemEvent: AnalyticsEvent?,
    val markerItemEvent: AnalyticsEvent?,
    val infoWindowEvent: AnalyticsEvent?
) {
    /** The same events under the presenter's names: more points tapped, a point tapped, its info shown. */
    constructor(morePoisTapEvent: AnalyticsEvent2?, poiTapEvent: AnalyticsEvent2?, infoDisplayedEvent: AnalyticsEvent2?) :
        this(clusterItemEvent = morePoisTapEvent, markerItemEvent = poiTapEvent, infoWindowEvent = infoDisplayedEvent)
}
