/*
 * Watches the knot's ready states for the passenger selection of drafted-ride steps; each time it
 * changes to one the constraints refuse, the message is queued and the callback runs.
 */
package app.booking.dates

import app.booking.model.PassengerAreaStatus
import app.booking.model.RideState
import app.booking2.BookingConstraints
import app.booking3.ResultCallback
import app.booking3.SelectionPredicate
import app.event.SnackbarEventQueue
import app.rx.mapNotNull
import de.halfbit.knot3.CompositeKnot
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * A ride creation session: while it lasts, a passenger selection that the booking constraints
 * refuse is reported and called back.
 */
class Session(
    private val knot: CompositeKnot<RideState>,
    private val selectionPredicate: SelectionPredicate,
    private val onRefused: ResultCallback,
    private val snackbarEventQueue: SnackbarEventQueue,
    private val disposables: CompositeDisposable,
) {
    /**
     * Steps other than RideDraftDetails give no selection and are skipped; distinctUntilChanged
     * reports a refused selection once until it changes. Each call adds another subscription.
     */
    fun start(constraints: BookingConstraints, message: Any) {
        disposables.add(
            knot.state.ofType(RideState.Ready::class.java)
                .mapNotNull { (it.step as? PassengerAreaStatus.RideDraftDetails)?.passengerSelection }
                .distinctUntilChanged()
                .filter { !selectionPredicate.matches(constraints, it) }
                .subscribe {
                    snackbarEventQueue.accept(message)
                    onRefused.invoke()
                }
        )
    }

    /**
     * clear disposes every subscription in the container and leaves it usable for a later start.
     */
    fun end() = disposables.clear()
}
