package analytics

import androidx.core.os.bundleOf
import app.analytics.AnalyticsPayload
import app.logging.Logger
import com.google.firebase.analytics.FirebaseAnalytics
import userproperty.Feature

/**
 * Sends only what eventValidator accepts; everything else is dropped with a warning.
 */
class FirebaseTrackingDestination(
    private val firebaseAnalytics: FirebaseAnalytics,
    private val eventValidator: EditAction
) : BottomSheetContent {

    private fun logScreenView(event: AnalyticsPayload) {
        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to
                        event.name
            )
        )
    }

    private fun logEvent(event: AnalyticsPayload) {
        // An event with no data pairs is sent with a null bundle rather than an empty one.
        firebaseAnalytics.logEvent(
            event.name,
            if (event.data.isEmpty()) null else bundleOf(
                *event.data.map { param -> param.name to param.value }
                    .toTypedArray()
            )
        )
    }

    override fun trackEvent(event: AnalyticsPayload) {
        val shouldStay = eventValidator.validateEvent(event)
        if (shouldStay) {
            Logger.d { "Sending tracked Event to Firebase: ${event.name}" }
            // Custom events go out as screen_view with their name as screen name; their data pairs
            // are not sent.
            if (event.isCustom) {
                logScreenView(event)
            } else {
                logEvent(event)
            }
        } else {
            Logger.w { "Skipping invalid Tracking Event: ${event.name}" }
        }
    }

    override fun trackUserProperty(userProperty: Feature) {
        val shouldStay = eventValidator.validateUserProperty(userProperty)
        if (shouldStay) {
            Logger.d { "Sending tracked User Property to Firebase: ${userProperty.name}" }
            firebaseAnalytics.setUserProperty(userProperty.name, userProperty.value)
        } else {
            Logger.w { "Skipping invalid Tracking User Property: ${userProperty.name}" }
        }
    }
}
