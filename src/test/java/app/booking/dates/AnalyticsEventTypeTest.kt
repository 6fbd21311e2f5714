/*
 * Builds a ride creation knot at DepartureStep and installs AnalyticsEventType on it. Its cancel
 * lookup records the key and input it receives and answers a fixed result, and its snackbar queue
 * collects messages. A CancelPressed change emits a RideRequest action. The performer runs on
 * another thread, so the helper watches RxJava subscriptions until it listens and only then
 * presses cancel. A success steps back to ScheduledRideDraft with time and origin unconfirmed; a
 * failure shows its message and keeps the step.
 */
package app.booking.dates

import action.RideRequest
import api.product.mapping.BookingTime
import app.booking.model.LocationResult
import app.booking.model.MapMovement
import app.booking.model.PassengerAreaStatus
import app.booking.model.PointsOfInterestData
import app.booking.model.RideState
import app.booking2.ConfirmationState
import app.booking3.SuspendIndexedLookup
import app.event.Consumable
import app.event.SnackbarEventQueue
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.subjects.Subject
import app.network.status.NetworkStatus
import backend.ProductRoutes
import com.dormeria.lib.api.v1.models.ApiProduct
import de.halfbit.knot3.compositeKnot
import kotlinx.coroutines.Dispatchers
import map.bounds.GeoPoint
import map.viewport.MapViewport
import org.junit.Assert.assertEquals
import org.junit.Test
import result.Result2
import transport.HttpRequestExecutor
import java.util.concurrent.TimeUnit

/** The ride creation's cancel, as AnalyticsEventType installs itself on the ride creation knot. */
class AnalyticsEventTypeTest {

    private object CancelPressed
    /**
     * Parsed through the app's Moshi adapter from a ProductRoutes entry whose area is a triangle
     * around the viewport point.
     */
    private val product = HttpRequestExecutor.apiMoshi().adapter(ApiProduct::class.java).fromJsonValue(
        ProductRoutes().apply { add("p1", listOf(listOf(11.0, 48.0), listOf(12.0, 48.0), listOf(12.0, 49.0))) }.products.single()
    )!!
    /**
     * Confirmed on purpose, so the test can see the cancel turn it into Unconfirmed at the same
     * point.
     */
    private val origin = ConfirmationState.Confirmed(GeoPoint(48.5, 11.5))
    private val viewport = MapViewport.Point(GeoPoint(48.5, 11.5), 15f)
    private val messages = mutableListOf<Any>()
    private val cancelled = mutableListOf<Pair<String, Int>>()

    /** The knot at the origin step, its cancel answering [result]; returns its steps. */
    private fun cancelAnswering(result: Any) = compositeKnot<RideState> {
        state { initial = RideState.Ready(MapMovement.IDLE, LocationResult.Absent,
            PassengerAreaStatus.DepartureStep(product, BookingTime.DepartNow, origin, null, product.drtArea, viewport, null), PointsOfInterestData()) }
    }.also { knot ->
        val cancel = object : SuspendIndexedLookup {
            // Records the key and input, so the test can check that RideRequest's "r1" and 3
            // reached the cancel.
            override suspend fun invoke(key: String, input: Int): Any = result.also { cancelled += key to input }
        }
        AnalyticsEventType(cancel, object : SnackbarEventQueue {
            override val output: Observable<Consumable> = Observable.never()
            override fun accept(event: Any) { messages += event }
        }, Dispatchers.Unconfined).install(knot)
        // The change leaves the state as it is and adds the RideRequest action, which the
        // installed performer turns into the cancel call.
        knot.registerPrime<CancelPressed, Any> { changes { reduce<CancelPressed> { this + RideRequest("r1", 3) } } }
        // The cancel's performer subscribes to the knot's actions on its own dispatcher: the cancel is pressed once it has.
        val test = Thread.currentThread()
        var actions: Subject<*>? = null
        // Records any Subject subscribed from a thread other than the test's, which is how the
        // performer's subscription to the actions is spotted.
        RxJavaPlugins.setOnObservableSubscribe { source, observer -> observer.also { if (source is Subject<*> && Thread.currentThread() !== test) actions = source } }
        knot.compose()
        // Polls up to 600 × 50 ms, 30 s, so the action is not emitted before the performer
        // listens.
        repeat(600) { if (actions?.hasObservers() != true) Thread.sleep(50) }
        // Removes the global hook so later subscriptions and tests are not inspected.
        RxJavaPlugins.setOnObservableSubscribe(null)
        knot.change.accept(CancelPressed)
    }.state.map { (it as RideState.Ready).step }

    @Test
    fun aCancelledRideCreationStepsBackToTheTimeWithTheOriginUnconfirmed() {
        // Skips any earlier states and waits up to 30 s for the step to change.
        val step = cancelAnswering(Result2.Success(Unit))
            .filter { it is PassengerAreaStatus.ScheduledRideDraft }.timeout(30, TimeUnit.SECONDS).blockingFirst()

        assertEquals(listOf("r1" to 3), cancelled)
        assertEquals(ConfirmationState.Unconfirmed(BookingTime.DepartNow), (step as PassengerAreaStatus.ScheduledRideDraft).bookingTime)
        assertEquals(ConfirmationState.Unconfirmed(origin.value), step.origin)
    }

    @Test
    fun aFailedCancelShowsItsMessageAndKeepsTheStep() {
        val steps = cancelAnswering(Result2.Failure(NetworkStatus.Connectivity))
        // Polls up to 300 × 100 ms for the snackbar message, since the failure arrives on another
        // thread.
        repeat(300) { if (messages.isEmpty()) Thread.sleep(100) }

        assertEquals(listOf(NetworkStatus.Connectivity.message), messages)
        assert(steps.blockingFirst() is PassengerAreaStatus.DepartureStep)
    }
}
