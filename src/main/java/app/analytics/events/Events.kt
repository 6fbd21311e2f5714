/*
 * Analytics events of the cancellation note dialog, each logged under its own fixed event name.
 */
package app.analytics.events

import app.analytics.AnalyticsEvent2

// cancellation note dialog
data object RideCancelledEvent : AnalyticsEvent2("cancel_note_ride_cancelled")
data object RideCancelledTracking : AnalyticsEvent2("cancel_note_ride_cancelled_tap")
data object NoVehicleTracking : AnalyticsEvent2("cancel_note_no_vehicle_tap")
