package app.analytics

/**
 * An event handed to logEvent. Sealed: AnalyticsPayload names every kind (AnalyticsEvent2 and
 * CustomAnalyticsEvent) without an else branch.
 */
sealed interface AnalyticsEvent

/** The type under which screens keep the event they log (tab and cancellation-note events). */
typealias AnalyticsEventType = AnalyticsEvent
