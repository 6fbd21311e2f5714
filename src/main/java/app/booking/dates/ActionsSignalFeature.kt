package app.booking.dates

import app.booking.CancellationNote
import app.booking.model.RideState
import app.knot.Feature
import de.halfbit.knot3.CompositeKnot

class ActionsSignalFeature :
    Observable<CancellationNote>,
    Feature<RideState> {

    private val actionsSubject
            : Vi.b_2<EditAction> = Vi.b_2.create<EditAction>()

    /**
     * Only EditCancellationNote actions reach observers; all other EditAction signals are dropped
     * here.
     */
    private val cancellationNotes =
        actionsSubject
            .ofType(EditAction.EditCancellationNote::class.java)
            .map { it.cancellationNote() }

    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<Any, Any> {
            actions {
                // Every watched EditAction is pushed into the subject.
                watch<EditAction> { signal -> actionsSubject.f(signal) }
            }
        }
    }

    override fun observe() = cancellationNotes
}
