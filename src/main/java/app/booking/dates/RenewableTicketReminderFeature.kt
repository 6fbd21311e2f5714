/*
 * Shows a renewable ticket reminder once a ride reaches the scheduled ride draft step. An effect
 * waits for that state, loads the reminder and emits ReminderFetched. The reducer turns that event
 * into a ReminderNotification action, and the action's watcher sends the reminder through the
 * notification sender.
 */
package app.booking.dates

import app.booking.model.PassengerAreaStatus
import app.booking.model.RideState
import app.booking3.SuspendLoader
import app.knot.Feature
import app.knot.effects
import incident.IncidentModel
import notification.NotificationSender
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow
import de.halfbit.knot3.CompositeKnot

class RenewableTicketReminderFeature(
    private val getRenewableTicketReminderAction: SuspendLoader<IncidentModel>,
    private val notificationSender: NotificationSender
) : Feature<RideState> {

    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<Any, Any> {
            events {
                effects {
                    // Suspends until the scheduled ride draft reaches the reminder step.
                    knot.state
                        .asFlow()
                        .filterIsInstance<RideState.Ready>()
                        .map { it.step }
                        .filterIsInstance<PassengerAreaStatus.ScheduledRideDraft>()
                        .first()
                    // A null result emits no event, so no reminder is sent.
                    getRenewableTicketReminderAction.load()?.let { ReminderFetched(it) }
                }
            }

            changes {
                reduce<ReminderFetched> {
                    // Leaves the state unchanged and emits the reminder as an action.
                    this + ReminderNotification(it.reminder)
                }
            }

            actions {
                watch<ReminderNotification> {
                    notificationSender.send(it.reminder)
                }
            }
        }
    }
}
