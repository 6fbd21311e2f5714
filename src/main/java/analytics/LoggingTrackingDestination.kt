package analytics

import app.analytics.AnalyticsPayload
import app.logging.Logger
import userproperty.UserPropertyPayload

/**
 * A do-nothing implementation of [TrackingDestination], which logs the events and user properties it receives.
 */
public data object LoggingTrackingDestination : TrackingDestination {
    override fun trackEvent(event: AnalyticsPayload) {
        Logger.debug(this, "Not Tracking: ${event.name}")
    }

    override fun trackUserProperty(userProperty: UserPropertyPayload) {
        Logger.debug(this, "Not Tracking: ${userProperty.name}")
    }
}
