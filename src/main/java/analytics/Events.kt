/*
 * Analytics events for the location permission priming screen and the location selection sheet,
 * each a data object that carries its event name. The priming screen's view is a
 * CustomAnalyticsEvent, while the other events are AnalyticsEvent2.
 */
package analytics

import app.analytics.AnalyticsEvent2
import app.analytics.CustomAnalyticsEvent

// location permission priming
data object ScreenViewed : CustomAnalyticsEvent("location_priming")
data object ContinueClicked : AnalyticsEvent2("location_priming_continue_tap")
data object SuppressClicked : AnalyticsEvent2("location_priming_suppress_tap")

// location selection sheet
data object DepartureLocationShown : AnalyticsEvent2("set_route_departure_shown")
data object ArrivalLocationShown : AnalyticsEvent2("set_route_arrival_shown")
data object DestinationContinueTap : AnalyticsEvent2("set_route_dest_next_cta_tap")
data object DestinationSearchTap : AnalyticsEvent2("set_route_dest_form_tap")
