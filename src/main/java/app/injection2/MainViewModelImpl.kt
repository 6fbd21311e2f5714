package app.injection2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.notifications.NotificationsStore
import app.time.OffsetWarningSource
import events.DispatchingActivityModel
import incident.IncidentModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import livedata.Event
import session.SessionModel

/**
 * The main screen's model: session and dispatched events come from their components as they are;
 * the notification to show and the clock warning come from the store and the warning stream.
 */
class MainViewModelImpl(
    sessionModel: SessionModel,
    private val notificationsStore: NotificationsStore,
    offsetWarnings: OffsetWarningSource,
    dispatchingActivityModel: DispatchingActivityModel,
) : MainViewModel(), SessionModel by sessionModel, DispatchingActivityModel by dispatchingActivityModel {

    private val subscriptions = CompositeDisposable()
    private val notification = MutableLiveData<IncidentModel?>()
    /** A warning is handled once: the activity made again (theme or language switched) does not show it anew. */
    private val clockWarning = MutableLiveData<Event<Unit>>()

    override val noTrips: LiveData<IncidentModel?> = notification
    override val dateSettings: LiveData<Event<Unit>> = clockWarning

    init {
        // Both streams may emit off the main thread.
        subscriptions.add(notificationsStore.getStates().subscribe { notification.postValue(it) })
        subscriptions.add(offsetWarnings.warnings.subscribe { clockWarning.postValue(Event(Unit)) })
    }

    override fun refresh() {
        notificationsStore.refresh()
    }

    override fun dismissNotification(notification: IncidentModel) {
        // Dismissed, it is not handed again to the activity made anew (theme or language switched); the store sends the next.
        if (this.notification.value == notification) this.notification.value = null
        notificationsStore.dismissNotification(notification)
    }

    override fun onCleared() {
        subscriptions.clear()
    }
}
