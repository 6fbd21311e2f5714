/*
 * Tests whether analytics events reach Firebase or only the log, depending on the tracking state.
 * setUp routes the Logger into a list and installs an AnalyticsManager that reads its state from a
 * BehaviorSubject the tests can push to. Each test can therefore inspect the manager's current
 * destination and the lines it logged. Further tests cover how the feature flag and the opt-in
 * combine into a state, and how a cancelled bootstrap fetch ends as Inactive.
 */
package app.tracking

import analytics.DefaultTrackingValidator
import analytics.FirebaseTrackingDestination
import analytics.LoggingTrackingDestination
import app.analytics.AnalyticsEvent2
import app.analytics.RatingTap
import app.api2.ClientConfig
import app.api2.ServiceModule
import app.bootstrap2.SessionManager
import app.logging.LogLevel
import app.logging.Logger
import backend.PassengerBackendStandIn
import com.dormeria.lib.api.v1.models.ApiBootstrapResponse
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Locale
import java.util.Optional
import java.util.concurrent.CancellationException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import result.Result2
import userprofile.UserProfileRepository

@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    /**
     * Debug lines are stored as they are, and warnings and errors are stored with a W or E prefix.
     * Info lines are dropped.
     */
    private val logs = mutableListOf<String>()
    /**
     * Starts as Active, so the manager begins with the Firebase destination. Calling onNext
     * switches it.
     */
    private val state = BehaviorSubject.createDefault(TrackingState.Active)

    @Before
    fun setUp() {
        Logger.setSink(object : Logger.LogSink {
            override fun isEnabled(level: LogLevel) = true
            override fun debug(tag: String, message: String) { logs += message }
            override fun info(tag: String, message: String) {}
            override fun warn(tag: String, message: String?, throwable: Throwable?) { logs += "W $message" }
            override fun error(tag: String, message: String?, throwable: Throwable?) { logs += "E $message" }
            override fun onAttach() {}
            override fun onDetach() {}
        })
        val manager = AnalyticsManager(
            FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()),
            object : TrackingConfiguration { override fun observeTrackingState() = state },
            DefaultTrackingValidator(),
        )
        // setUp replaces the global holder before every test, so TrackingEvents and the assertions
        // read this manager.
        AnalyticsHolder.instance = object : AnalyticsHolder { override val analyticsManager = manager }
    }

    @After
    fun tearDown() = Logger.setSink(null)

    @Test
    fun loggedEventPassesTheValidatorAndReachesFirebaseWhileTrackingIsActive() {
        assertTrue(AnalyticsHolder.instance.analyticsManager.eventState.get() is FirebaseTrackingDestination)
        logEvent(RatingTap("abc", 5))
        // RatingTap("abc", 5) is expected to produce exactly one debug line, naming it
        // A_rating_abc_5_icon_tap.
        assertEquals(listOf("Sending tracked Event to Firebase: A_rating_abc_5_icon_tap"), logs)
    }

    @Test
    fun invalidEventIsSkippedAndInactiveTrackingOnlyLogs() {
        // An A_-prefixed name of 39 x's is expected to fail DefaultTrackingValidator, so it is
        // logged as a warning instead of sent.
        TrackingEvents.track(object : AnalyticsEvent2("x".repeat(39)) {})
        assertEquals("W Skipping invalid Tracking Event: A_${"x".repeat(39)}", logs.last())

        // After Inactive is pushed, the manager is expected to have switched to the logging
        // destination by the next line.
        state.onNext(TrackingState.Inactive)
        assertSame(LoggingTrackingDestination, AnalyticsHolder.instance.analyticsManager.eventState.get())
        logEvent(RatingTap("abc", 5))
        assertEquals("Not Tracking: A_rating_abc_5_icon_tap", logs.last())
    }

    /**
     * Widens the Optional's type to Boolean?, so a missing opt-in can be passed as an empty
     * Optional.
     */
    @Suppress("UNCHECKED_CAST")
    private fun optIn(value: Boolean?) = Optional.ofNullable(value) as Optional<Boolean?>

    @Test
    fun trackingIsActiveOnlyWithTheFeatureOnAndAnExplicitOptIn() {
        val combine = TrackingStateCombiner()
        // Active needs both the feature on and an explicit true. A missing answer gives
        // DecisionPending, and a false on either side gives Inactive.
        assertEquals(TrackingState.Active, combine.apply(true, optIn(true)))
        assertEquals(TrackingState.DecisionPending, combine.apply(true, optIn(null)))
        assertEquals(TrackingState.Inactive, combine.apply(true, optIn(false)))
        assertEquals(TrackingState.Inactive, combine.apply(false, optIn(true)))
    }

    @Test
    fun aBootstrapFetchThatALogoutCancelledCountsAsTrackingDisabled() = PassengerBackendStandIn().use { backend ->
        val config = ClientConfig(backend.baseUrl, "passenger-app", "secret", "1.0")
        // No signed-in user: the profile fetch gets a 401.
        val users = ServiceModule().createService(config.baseUrl, config.buildHeaders(Locale.GERMANY), emptySet(), { null }, network.noOp)
        // A logout cancels the bootstrap flight that this fetch joined.
        val session = object : SessionManager {
            // Throws on every call, standing in for a bootstrap flight cancelled by a logout.
            override suspend fun fetchBootstrap(): SessionManager.BootstrapResult = throw CancellationException("logged out")
            override suspend fun refreshSession(): Result2<ApiBootstrapResponse, SessionManager.FetchError> =
                Result2.Failure(SessionManager.FetchError.Generic)
        }

        // awaitCount waits for the first state, which must be Inactive and arrive without an error
        // even though fetchBootstrap throws.
        TrackingConfigurationProvider(session, UserProfileRepository(users)).observeTrackingState().test()
            .awaitCount(1).assertNoErrors().assertValue(TrackingState.Inactive)
        // Gives the block a Unit result, so the test method returns Unit.
        Unit
    }
}
