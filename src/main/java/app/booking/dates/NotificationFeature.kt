/*
 * Turns ride state into notifications. While the ride is Ready and its step is a LockingEvent, the
 * product's announcements are mapped to incident models and fed back into the knot as an update.
 * The reducer turns that update into a show action, and the action's list goes to the notification
 * sender.
 */
package app.booking.dates

import app.booking.model.LockingEvent
import app.booking.model.RideState
import app.knot.Feature
import incident.IncidentModel
import notification.NotificationSender
import app.rx.mapNotNull
import io.reactivex.rxjava3.core.Observable
import de.halfbit.knot3.Effect
import de.halfbit.knot3.CompositeKnot

internal class NotificationFeature
    constructor(
        private val notificationSender: NotificationSender,
    ) : Feature<RideState> {
        override fun install(knot: CompositeKnot<RideState>) {
            knot.registerPrime<Update, Action> {
                events {
                    source { announcementStream(knot) }
                }
                changes {
                    // The reducer keeps the state unchanged and only emits the action, so the
                    // actual send happens in the actions section below.
                    reduce(Update.NewAnnouncement::class) { change ->
                        Effect.WithAction(this, Action.ShowAnnouncement(change.notifications))
                    }
                }
                actions {
                    watch<Action.ShowAnnouncement> {
                            notificationSender.send(it.notifications)
                        }
                }
            }
        }

        // RxJava's distinct() drops any announcement list equal to one emitted earlier in the
        // stream's life, not only consecutive repeats, so a list that comes back after a different
        // one is not sent again. States other than Ready and steps that are not locking events
        // emit nothing.
        private fun announcementStream(knot: CompositeKnot<RideState>): Observable<Update> =
            knot.state.ofType(RideState.Ready::class.java).map {
                it.step
            }.ofType(LockingEvent::class.java).mapNotNull { event ->
                event.product.announcements
            }.distinct().map<Update> {
                Update.NewAnnouncement(it.map { announcement -> announcement.toAnnouncement() })
            }

        private sealed class Update {
            data class NewAnnouncement(val notifications: List<IncidentModel>) : Update()
        }

        private sealed class Action {
            data class ShowAnnouncement(val notifications: List<IncidentModel>) : Action()
        }
    }
