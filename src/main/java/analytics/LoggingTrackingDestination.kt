package analytics

import app.analytics.AnalyticsPayload
import app.logging.Logger
import userproperty.Feature

/**
 * A do-nothing implementation of [BottomSheetContent], which logs the events and user properties it receives.
 */
public data object LoggingTrackingDestination : BottomSheetContent {
    override fun trackEvent(event: AnalyticsPayload) {
        Logger.d { "Not Tracking: ${event.name}" }
    }

    override fun trackUserProperty(userProperty: Feature) {
        Logger.d { "Not Tracking: ${userProperty.name}" }
    }
}
