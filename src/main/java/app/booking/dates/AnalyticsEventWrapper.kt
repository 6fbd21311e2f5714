/*
 * Holds the optional analytics events for the menu, position, back and product selection fab taps.
 */
package app.booking.dates

import app.analytics.AnalyticsEvent

data class AnalyticsEventWrapper(
    val menuFabTapEvent: AnalyticsEvent?,
    val positionFabTapEvent: AnalyticsEvent?,
    val backFabTapEvent: AnalyticsEvent?,
    val productSelectionFabTapEvent: AnalyticsEvent?
)
