package app.tracking

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsEvent2
import app.analytics.EventParameter
import io.reactivex.rxjava3.core.Observable

/** Whether events reach Firebase: only while Active. */
enum class TrackingState { Active, Inactive, DecisionPending }

interface TrackingConfiguration {
    fun observeTrackingState(): Observable<TrackingState>
}

/** The object spelling of the calls in TrackingEvents.kt. */
object TrackingEvents {
    fun logEvent(event: AnalyticsEvent, data: List<EventParameter> = emptyList()) = app.tracking.logEvent(event, data)
    fun track(event: AnalyticsEvent) = logEvent(event)
    fun trackClick(event: AnalyticsEvent) = logEvent(event)
}

fun track(event: AnalyticsEvent) = logEvent(event)

/** Failed-payment priming screen. */
data object ContinueClicked : AnalyticsEvent2("failed_payment_continue_tap")
