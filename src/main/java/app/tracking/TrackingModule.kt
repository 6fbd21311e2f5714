/*
 * Builds the tracking objects: the Firebase instance for the application, a configuration that
 * combines the session bootstrap with the user profile, and the analytics manager. Constructing
 * the manager starts its subscription to the configuration.
 */
package app.tracking

import userprofile.UserProfileRepository
import android.app.Application
import analytics.DefaultTrackingValidator
import app.bootstrap2.SessionManager
import com.google.firebase.analytics.FirebaseAnalytics

internal class TrackingModule {

    fun provideFirebaseAnalytics(application: Application): FirebaseAnalytics =
        FirebaseAnalytics.getInstance(application)

    fun provideTrackingConfiguration(
        bootstrapRepository: SessionManager,
        userProfileRepository: UserProfileRepository
    ): TrackingConfiguration {
        return TrackingConfigurationProvider(bootstrapRepository, userProfileRepository)
    }

    /**
     * Each call constructs a new manager with its own DefaultTrackingValidator and its own
     * subscription.
     */
    fun provideAnalyticsManager(
        firebaseAnalytics: FirebaseAnalytics,
        trackingConfiguration: TrackingConfiguration
    ): AnalyticsManager =
        AnalyticsManager(
            firebaseAnalytics = firebaseAnalytics,
            trackingConfiguration = trackingConfiguration,
            eventValidator = DefaultTrackingValidator()
        )
}
