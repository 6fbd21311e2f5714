package app.booking.dates

import app.booking.CancellationNote
import feature.Feature

class ActionsSignalFeature :
    Observable<CancellationNote>,
    Feature {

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

    override fun install(knot: Hh.b_2) {
        knot.registerPrime {
            actions {
                // Every watched EditAction is pushed into the subject.
                watch<EditAction> { signal -> actionsSubject.f(signal) }
            }
        }
    }

    override fun observe() = cancellationNotes
}
