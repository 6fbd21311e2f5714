/*
 * Adds a feature to a RideState knot that cancels ride creation and folds the outcome back into
 * state. Each RideRequest action waits one second and then calls the indexed lookup with the
 * action's id and index. A failure becomes a TextChange carrying the error message, and a success
 * becomes Dismissed. Both changes are then reduced against the current state. When the state is
 * Starting, that means adding CancelAction or leaving it as it is. When it is Ready, it means
 * adjusting the route step.
 */
package app.booking.dates

import app.booking.action.CancelAction
import action.RideRequest
import app.booking.model.PassengerAreaStatus
import app.booking.model.RideState
import app.booking3.SuspendIndexedLookup
import app.geo.RideStateChecks
import app.geo.RouteStateUtils
import de.halfbit.knot3.CompositeKnot
import app.knot.Feature
import kotlinx.coroutines.Dispatchers
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import result.Result2
import app.event.SnackbarEventQueue
import app.network.status.NetworkStatus

/**
 * Performs the ride creation cancellation and reduces its outcome into the ride state.
 */
class AnalyticsEventType @JvmOverloads constructor(
    private val cancelRideCreationAction: SuspendIndexedLookup,
    private val snackbarEventQueue: SnackbarEventQueue,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : Feature<RideState> {

    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<Any, Any> {
            changes {
                // In the Ready case, the step moves back one route state; when no previous state
                // exists, every confirmation in the current step is cleared instead.
                reduce<Dismissed> {
                    when (val prime = this) {
                        is RideState.Starting -> prime + CancelAction
                        is RideState.Ready -> {
                            // A null here means there is no earlier step, which selects the
                            // unconfirmAll fallback below.
                            val prev = RouteStateUtils.getPreviousState(prime.step)
                            prime.copy(
                                step = prev ?: RouteStateUtils.unconfirmAll(prime.step),
                            ).only
                        }
                    }
                }

                // A failed cancellation leaves a Starting state unchanged and effects nothing.
                reduce<TextChange> { change ->
                    when (val prime = this) {
                        is RideState.Starting -> prime.only
                        is RideState.Ready -> {
                            // Only a non-null message is queued, so a failure without a message
                            // shows no snackbar.
                            change.message?.let(snackbarEventQueue::accept)
                            // Only drafts with offers or with a time get their current rideData
                            // stored as final; any other step is returned unchanged.
                            when (val ride = prime.step) {
                                is PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers -> prime.copy(
                                    step = RideStateChecks.withRideDataFinal(
                                        step = ride,
                                        dataFinal = ride.rideData,
                                    ),
                                ).only
                                is PassengerAreaStatus.RideDraftDetails.RideDraftWithTime -> prime.copy(
                                    step = RideStateChecks.withRideDataFinal(
                                        step = ride,
                                        dataFinal = ride.rideData,
                                    ),
                                ).only
                                else -> prime.only
                            }
                        }
                    }
                }
            }

            actions {
                perform<RideRequest> {
                    // The actions are bridged to a flow so that the wait and the lookup can
                    // suspend per action, and the results are turned back into an Observable on
                    // the IO dispatcher.
                    asFlow()
                        .map { action ->
                            // Waits one second on the feature's dispatcher before cancelling.
                            CoroutineScope(dispatcher).launch { delay(1000.milliseconds) }.join()
                            // The untyped lookup result is cast so that its failure exposes a
                            // NetworkStatus error with a message.
                            when (val result = cancelRideCreationAction(action.id, action.index) as Result2<*, NetworkStatus>) {
                                is Result2.Failure -> TextChange(result.error.message)
                                is Result2.Success -> Dismissed
                            }
                        }
                        .asObservable(Dispatchers.IO)
                }
            }
        }
    }

    private sealed class Change
}
