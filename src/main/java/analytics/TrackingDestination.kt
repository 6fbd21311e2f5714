package analytics

import app.analytics.AnalyticsPayload
import userproperty.UserPropertyPayload

/** Where logged events and user properties end up (Firebase, or only the log). */
interface TrackingDestination {
    fun trackEvent(event: AnalyticsPayload)
    fun trackUserProperty(userProperty: UserPropertyPayload)
}

/** Decides whether an event or user property may be sent. */
interface TrackingValidator {
    fun validateEvent(event: AnalyticsPayload): Boolean
    fun validateUserProperty(userProperty: UserPropertyPayload): Boolean
}

/** True when this name starts with one of the reserved [prefixes]. */
internal fun String.startsWithReserved(ignoreCase: Boolean, vararg prefixes: String): Boolean =
    prefixes.any { startsWith(it, ignoreCase) }
