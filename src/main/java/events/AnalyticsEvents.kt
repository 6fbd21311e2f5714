/*
 * Declares the app's analytics events as singleton objects, each naming its event by a fixed
 * string and grouped by where it fires: the ride status screen, the main screen's banner and
 * permission prompt, and the booking sheets. The screen view is a CustomAnalyticsEvent, and the
 * taps and other actions are AnalyticsEvent2.
 */
package events

import app.analytics.AnalyticsEvent2
import app.analytics.CustomAnalyticsEvent

// ride status screen
data object RideStatusScreenViewed : CustomAnalyticsEvent("ride_status")
/**
 * This top-level object is the ride status back tap. It is a different type from
 * UiEvent.BackClicked in the same package.
 */
data object BackClicked : AnalyticsEvent2("ride_status_back_tap")
data object CallDriverClicked : AnalyticsEvent2("ride_status_call_driver_tap")
data object RideDetailsClicked : AnalyticsEvent2("ride_status_details_tap")
data object CancelRideClicked : AnalyticsEvent2("ride_status_cancel_tap")
data object RateRideClicked : AnalyticsEvent2("ride_status_rate_tap")
data object GiveTipClicked : AnalyticsEvent2("ride_status_tip_tap")
data object ReportIssueClicked : AnalyticsEvent2("ride_status_report_issue_tap")
data object ShareRideClicked : AnalyticsEvent2("ride_status_share_tap")
data object ShowRouteClicked : AnalyticsEvent2("ride_status_show_route_tap")
/**
 * Fires when a tip is given, unlike GiveTipClicked, which marks the tap.
 */
data object TipFromRideStatus : AnalyticsEvent2("ride_status_tip_given")
/**
 * The pass and ticket purchases each have an open event and a close event.
 */
data object PassPurchaseOpened : AnalyticsEvent2("ride_status_pass_purchase_open")
data object PassPurchaseClosed : AnalyticsEvent2("ride_status_pass_purchase_close")
data object TicketPurchaseOpened : AnalyticsEvent2("ride_status_ticket_purchase_open")
data object TicketPurchaseClosed : AnalyticsEvent2("ride_status_ticket_purchase_close")

// main screen banner and permission prompt
data object BannerActionClicked : AnalyticsEvent2("banner_action_tap")
data object BannerDismissed : AnalyticsEvent2("banner_dismissed")
data object PermissionAccepted : AnalyticsEvent2("permission_accepted")
data object PermissionDismissed : AnalyticsEvent2("permission_dismissed")

// booking sheets
data object BookingContentShown : AnalyticsEvent2("booking_content_shown")
data object BookingReadyShown : AnalyticsEvent2("booking_ready_shown")
data object TimeSelectionShown : AnalyticsEvent2("time_selection_shown")
data object TimeSelectionNowClicked : AnalyticsEvent2("time_selection_now_tap")
data object TimeSelectionLaterClicked : AnalyticsEvent2("time_selection_later_tap")
