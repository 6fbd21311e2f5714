/*
 * Keeps the current tracking destination in step with the tracking state. Each emitted state turns
 * Firebase collection on or off and stores either a Firebase destination with the validator or the
 * logging destination. Callers read eventState for every event, so a switch applies from the next
 * event on.
 */
package app.tracking

import analytics.FirebaseTrackingDestination
import analytics.LoggingTrackingDestination
import analytics.TrackingDestination
import analytics.TrackingValidator
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.concurrent.atomic.AtomicReference

class AnalyticsManager(
    firebaseAnalytics: FirebaseAnalytics,
    trackingConfiguration: TrackingConfiguration,
    eventValidator: TrackingValidator
) {

    /**
     * Holds the logging destination until the first tracking state arrives.
     */
    val eventState: AtomicReference<TrackingDestination> = AtomicReference(LoggingTrackingDestination)

    init {
        trackingConfiguration.observeTrackingState()
            .map { trackingState ->
                when (trackingState) {
                    TrackingState.Active -> {
                        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
                        FirebaseTrackingDestination(firebaseAnalytics, eventValidator)
                    }
                    else -> {
                        firebaseAnalytics.setAnalyticsCollectionEnabled(false)
                        LoggingTrackingDestination
                    }
                }.apply {
                    eventState.set(this)
                }
            }
            .subscribe()
    }
}
