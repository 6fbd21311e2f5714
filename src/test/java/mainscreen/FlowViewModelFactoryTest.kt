/*
 * Replaces the notifications, time, session and dispatching component singletons with fakes, then
 * builds a MainViewModel through FlowViewModelFactory. The notification store emits through a
 * subject and records dismissals. The time component supplies a real offset store, and its other
 * providers throw if read. The test moves the reference time ten minutes ahead of the device clock
 * and pushes one incident. It then checks that the model exposes the incident, raises the date
 * settings warning once across two observers, and clears the incident once it is dismissed.
 */
package mainscreen

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.injection2.MainViewModel
import app.notifications.NotificationsHolder
import app.notifications.NotificationsStore
import app.time.ApiResponse
import app.time.LocalTimeProvider
import app.time.SystemTimeSource
import app.time.TimeComponent
import app.time.TimeFormatter
import app.time.TimeOffsetProvider
import app.time.TimeOffsetStore
import app.time.TimeProvider
import app.time.TimeTextFormatter
import dispatching.DispatchingComponent
import events.DispatchingActivityModel
import incident.IncidentModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.time.Instant
import livedata.Event
import livedata.observeEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import session.SessionComponent
import session.SessionModel
import text.UiText

@RunWith(RobolectricTestRunner::class)
class FlowViewModelFactoryTest {

    /**
     * Incidents pushed by the test reach the model as the store's states.
     */
    private val shown = PublishSubject.create<IncidentModel>()
    /**
     * Records each dismissal the model forwards to the store.
     */
    private val dismissed = mutableListOf<IncidentModel>()
    /**
     * Offset store on the system clock; the test sets its reference time.
     */
    private val offsets = TimeOffsetStore(SystemTimeSource())

    @Test
    fun mainModelShowsNotificationsAndWarnsWhenServerTimeIsFarFromTheDeviceClock() {
        // The singletons are set before the factory creates the model, so the model picks up these
        // fakes.
        NotificationsHolder.instance = object : NotificationsHolder {
            override fun getNotificationsStore() = object : NotificationsStore {
                override fun getStates(): Observable<IncidentModel> = shown
                override fun dismissNotification(notification: IncidentModel) { dismissed += notification }
                override fun refresh() {}
            }
        }
        TimeComponent.instance = object : TimeComponent {
            // These getters throw, so the test fails if the model reads any time provider other
            // than the offset provider.
            override val localTimeProvider: LocalTimeProvider get() = error("unused")
            override val timeFormatter: TimeFormatter get() = error("unused")
            override val timeProvider: TimeProvider get() = error("unused")
            override val timeTextFormatter: TimeTextFormatter get() = error("unused")
            override val timeRangeFormatter: ApiResponse get() = error("unused")
            override val timeOffsetProvider: TimeOffsetProvider = offsets
        }
        SessionComponent.instance = object : SessionComponent {
            override fun hook() = SessionComponent.Hook {}
            override fun getSessionModel() = object : SessionModel {
                override val tos: LiveData<Unit> = MutableLiveData()
            }
        }
        DispatchingComponent.instance = object : DispatchingComponent {
            override fun getDispatchingActivityModel() = object : DispatchingActivityModel {
                override val noInternet: LiveData<Event<Unit>> = MutableLiveData()
            }
        }
        val model = FlowViewModelFactory.create(MainViewModel::class.java)

        // As the API client reports each response's Date header.
        offsets.updateReferenceTime(Instant.now().plusSeconds(600))
        val notice = IncidentModel("n1", IncidentModel.IncidentState.WARNING, UiText.fromString("t"), UiText.fromString("b"))
        shown.onNext(notice)
        // Idles the main looper so the emission reaches the model's LiveData.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(notice, model.noTrips.value)
        model.dismissNotification(notice)

        assertEquals(Unit, model.dateSettings.value?.value)
        // The main activity shows the warning once: made again (theme switched), it observes anew and gets none.
        val warnings = mutableListOf<Unit>()
        // Two owners, each resumed from the start, stand for the activity and its recreation; only
        // the first gets the event, so warnings holds a single Unit.
        repeat(2) { observeEvent(object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }, model.dateSettings) { warnings += it } }
        assertEquals(listOf(Unit), warnings)
        // Dismissed, it is not handed to the activity made again.
        assertEquals(null, model.noTrips.value)
        assertEquals(listOf(notice), dismissed)
    }
}
