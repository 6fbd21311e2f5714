/*
 * Turns edit actions seen by a composite knot into a stream of cancellation notes: install
 * forwards every EditAction to a subject, and observe yields only the EditCancellationNote ones,
 * mapped to their notes.
 */
package app.booking.dates

import app.booking.CancellationNote
import app.booking.model.RideState
import app.knot.Feature
import de.halfbit.knot3.CompositeKnot
import io.reactivex.rxjava3.subjects.PublishSubject

class ActionsSignalFeature :
    Observable<CancellationNote>,
    Feature<RideState> {

    /**
     * A publish subject replays nothing, so observers get only actions dispatched after they
     * subscribe.
     */
    private val actionsSubject
            : PublishSubject<EditAction> = PublishSubject.create<EditAction>()

    private val cancellationNotes =
        actionsSubject
            .ofType(EditAction.EditCancellationNote::class.java)
            .map { it.cancellationNote() }

    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<Any, Any> {
            actions {
                watch<EditAction> { signal -> actionsSubject.onNext(signal) }
            }
        }
    }

    override fun observe() = cancellationNotes
}
