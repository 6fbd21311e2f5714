/*
 * Keeps incident notifications in a state machine. Incidents fetched on refresh and those pushed
 * by the notification provider are merged into one held set, and one undismissed notification is
 * marked as showing. Each newly shown notification is pushed to subscribers of getStates. A
 * dismissal moves the showing slot to the next held notification, and a non-persistent
 * notification's id is saved so that filterDismissed drops it from later input. Every other
 * notifier call goes straight to the delegate.
 */
package app.notifications

import app.incidents.IncidentProvider
import app.knot.name
import de.halfbit.knot3.knot
import notification.DismissedNotificationsRepository
import incident.IncidentModel
import notification.NotificationProvider
import eldezo.EldeZoNotifier
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Tracks all received notifications, the ones dismissed and the one showing. EldeZoNotifier
 * calls go to the delegate.
 */
internal class GlobalNotificationsStore(
    private val incidentProvider: IncidentProvider,
    private val notificationProvider: NotificationProvider,
    private val dismissedNotificationsRepository: DismissedNotificationsRepository,
    private val delegateEldeZoNotifier: EldeZoNotifier) : NotificationsStore, EldeZoNotifier by delegateEldeZoNotifier {
    /**
     * Initial holds nothing until the first Notifications effect arrives. Ready keeps the held
     * set, the notifications dismissed in this session and the one showing.
     */
    private sealed class State {
        data object Initial : State()

        data class Ready(
            val currentlyShowingNotification: IncidentModel? = null,
            val dismissedNotifications: Set<IncidentModel> = setOf(),
            val allNotifications: Set<IncidentModel> = setOf()) : State()
    }

    /**
     * This is a hot subject, so it carries only notifications passed after a subscriber joins,
     * which is why stateObservable replays the current one first.
     */
    private val actionSubject = PublishSubject.create<IncidentModel>()
    // A new subscriber (the main screen made anew after the app was left) gets the notification showing first.
    private val stateObservable: Observable<IncidentModel> = Observable.defer {
        val showing = (store.state.blockingFirst() as? State.Ready)?.currentlyShowingNotification
        if (showing == null) actionSubject else actionSubject.startWithItem(showing)
    }
    private val store = knot<State, Effect, Action> {
        name("GlobalNotifications")

        state {
            initial = State.Initial
        }

        changes {
            reduce { change ->
                when (val state = this) {
                    State.Initial -> when (change) {
                        // A refresh changes no state and only starts the Fetch action.
                        Effect.FetchNotifications -> de.halfbit.knot3.Effect.WithAction(state, Action.Fetch)

                        is Effect.Notifications -> {
                            val notifications = change.notifications
                            // Sets built by toSet and + keep insertion order, so first() and
                            // firstOrNull pick the earliest held notification.
                            val newState = State.Ready(allNotifications = notifications.toSet())

                            if (notifications.isNotEmpty()) {
                                val firstNotification = notifications.first()

                                de.halfbit.knot3.Effect.WithAction(
                                    newState.copy(currentlyShowingNotification = firstNotification),
                                    Action.ShowNotification(firstNotification))
                            } else {
                                // With an empty list the store still becomes Ready, so a later
                                // dismissal no longer reaches the unexpected branch.
                                de.halfbit.knot3.Effect.WithAction(newState)
                            }
                        }

                        is Effect.DismissNotification -> state.unexpected(change)
                    }

                    is State.Ready -> {
                        when (change) {
                            Effect.FetchNotifications -> de.halfbit.knot3.Effect.WithAction(state, Action.Fetch)

                            is Effect.Notifications -> {
                                // A notification that is already showing stays, and new ones are
                                // only held until a dismissal frees the slot. Example: with A
                                // showing, receiving {B} keeps A showing and holds {A, B}.
                                val shouldShowNewNotification = state.currentlyShowingNotification == null
                                val newStateAllNotifications = state.allNotifications + change.notifications

                                if (shouldShowNewNotification) {
                                    // Picks the first held notification not dismissed in this
                                    // session, by id (an incident's later update is the one
                                    // dismissed). If none is left, the state keeps null, and a
                                    // later Notifications effect tries again.
                                    val newNotification = newStateAllNotifications.firstOrNull { n -> state.dismissedNotifications.none { it.id() == n.id() } }
                                    val newState = state.copy(
                                        allNotifications = newStateAllNotifications,
                                        currentlyShowingNotification = newNotification)

                                    if (newNotification != null) {
                                        de.halfbit.knot3.Effect.WithAction(newState, Action.ShowNotification(newNotification))
                                    } else {
                                        de.halfbit.knot3.Effect.WithAction(newState)
                                    }
                                } else {
                                    de.halfbit.knot3.Effect.WithAction(state.copy(allNotifications = newStateAllNotifications))
                                }
                            }

                            is Effect.DismissNotification -> {
                                // Example: with {A, B, C} held and {A} dismissed, dismissing B
                                // gives {A, B} dismissed, and C becomes the one showing.
                                val updatedDismissedNotifications = state.dismissedNotifications + change.notification
                                // Dismissed by id, as above. When every held notification is
                                // dismissed, this is null. Nothing shows, and no ShowNotification
                                // action is passed.
                                val newestUndismissedNotification = state.allNotifications.find { n -> updatedDismissedNotifications.none { it.id() == n.id() } }

                                // A persistent notification is dismissed only in this session's
                                // state and is not saved, so filterDismissed lets it through again
                                // later.
                                val storeId = if (change.notification.isPersistent()) null else Action.StoreDismissedNotificationId(change.notification.id())
                                val displayNewestNotification = newestUndismissedNotification?.let { Action.ShowNotification(it) }

                                de.halfbit.knot3.Effect.WithAction<State, Action>(
                                    state.copy(
                                        dismissedNotifications = updatedDismissedNotifications,
                                        currentlyShowingNotification = newestUndismissedNotification),
                                    displayNewestNotification) + storeId
                            }
                        }
                    }
                }
            }
        }

        events {
            source {
                notificationProvider.notifications().map {
                    // Pushed notifications are checked against saved ids before they reach the
                    // reducer, the same way as fetched ones.
                    Effect.Notifications(filterDismissed(it).toSet())
                }
            }
        }

        actions {
            perform<Action.Fetch> {
                // switchMapMaybe drops a fetch that is still running when a newer Fetch arrives,
                // so only the latest result becomes an effect.
                switchMapMaybe {
                    incidentProvider.incidents().map {
                        Effect.Notifications(filterDismissed(it).toSet())
                    }
                }
            }

            watch<Action.StoreDismissedNotificationId> {
                // Saved ids make filterDismissed drop these notifications from later fetched and
                // pushed lists.
                dismissedNotificationsRepository.save(it.notificationId)
            }

            watch<Action.ShowNotification> {
                // Each shown notification reaches getStates subscribers through the subject.
                actionSubject.onNext(it.notification)
            }

        }
    }

    /**
     * The notification showing, then those ShowNotification hands on.
     */
    override fun getStates(): Observable<IncidentModel> = stateObservable

    override fun dismissNotification(notification: IncidentModel) {
        // A dismissal before any notifications have arrived lands in the Initial branch, which
        // calls unexpected.
        store.change.accept(Effect.DismissNotification(notification))
    }

    override fun refresh() {
        // Fetch runs in any state, and its result goes through the Notifications branch.
        store.change.accept(Effect.FetchNotifications)
    }

    private fun filterDismissed(notifications: List<IncidentModel>): List<IncidentModel> =
        notifications.filter {
            // Persistent notifications always pass, and others pass only if their id is not saved.
            // dismissedIds() is read once per notification.
            it.isPersistent() ||
                dismissedNotificationsRepository.dismissedIds().contains(it.id()).not()
        }

    /**
     * These are the changes fed to the reducer, distinct from the library's Effect, which the
     * reducer returns.
     */
    private sealed class Effect {
        data class Notifications(val notifications: Set<IncidentModel>) : Effect()
        data class DismissNotification(val notification: IncidentModel) : Effect()

        data object FetchNotifications : Effect()
    }

    private sealed class Action {
        data object Fetch : Action()
        data class ShowNotification(val notification: IncidentModel) : Action()
        data class StoreDismissedNotificationId(val notificationId: String) : Action()
    }
}
