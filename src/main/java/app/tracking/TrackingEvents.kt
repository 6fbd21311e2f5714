/*
 * Wraps an event or user property in a payload and sends it to whichever destination the analytics
 * manager holds at call time, so sends follow the latest tracking state.
 */
package app.tracking

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsPayload
import app.analytics.EventParameter
import userproperty.UserProperty
import userproperty.UserPropertyPayload

fun logEvent(event: AnalyticsEvent, data: List<EventParameter> = emptyList()) {
    AnalyticsHolder.instance.analyticsManager.eventState.get()
        .trackEvent(AnalyticsPayload(event, data))
}

fun setUserProperty(userProperty: UserProperty) {
    AnalyticsHolder.instance.analyticsManager.eventState.get()
        .trackUserProperty(UserPropertyPayload(userProperty))
}
