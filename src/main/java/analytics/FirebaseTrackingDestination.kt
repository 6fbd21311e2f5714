/*
 * Forwards events and user properties to Firebase Analytics only after the injected validator
 * accepts them, and logs a warning and drops any it rejects. Events with isCustom set are sent as
 * a screen-view event whose screen name is the event name, and their data pairs are not sent.
 * Other events are sent under their own name, with their data pairs as bundle entries. User
 * properties that pass are set by name and value.
 */
package analytics

import androidx.core.os.bundleOf
import app.analytics.AnalyticsPayload
import app.logging.Logger
import com.google.firebase.analytics.FirebaseAnalytics
import userproperty.UserPropertyPayload

class FirebaseTrackingDestination(
    private val firebaseAnalytics: FirebaseAnalytics,
    private val eventValidator: TrackingValidator
) : TrackingDestination {

    private fun logScreenView(event: AnalyticsPayload) {
        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to
                        event.name
            )
        )
    }

    /**
     * An empty data list sends null rather than an empty bundle. Each param becomes one key-value
     * entry, so pairs a=1 and b=2 give a bundle with keys a and b.
     */
    private fun logEvent(event: AnalyticsPayload) {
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
            Logger.debug(this, "Sending tracked Event to Firebase: ${event.name}")
            // The isCustom flag selects the screen-view path, which is also why the validator
            // allows these names up to 100 characters.
            if (event.isCustom) {
                logScreenView(event)
            } else {
                logEvent(event)
            }
        } else {
            Logger.warn(this, "Skipping invalid Tracking Event: ${event.name}", null)
        }
    }

    override fun trackUserProperty(userProperty: UserPropertyPayload) {
        val shouldStay = eventValidator.validateUserProperty(userProperty)
        if (shouldStay) {
            Logger.debug(this, "Sending tracked User Property to Firebase: ${userProperty.name}")
            firebaseAnalytics.setUserProperty(userProperty.name, userProperty.value)
        } else {
            Logger.warn(this, "Skipping invalid Tracking User Property: ${userProperty.name}", null)
        }
    }
}
