package app.booking.dates

import app.booking.model.RideState
import app.booking.model.TimePickerConfig
import app.booking3.OfferCalculator
import de.halfbit.knot3.CompositeKnot
import io.reactivex.rxjava3.core.Observable

/** The trip being created on the ride creation knot: the time picker setup its product offers. */
class Trip(
    private val knot: CompositeKnot<RideState>,
    private val offerCalculator: OfferCalculator,
) {
    /** The picker setup of each ready state's product, a new value only when it changes. */
    fun timePickerConfig(): Observable<TimePickerConfig> = knot.state.ofType(RideState.Ready::class.java)
        .map { offerCalculator.calculate(it.product, null, null) }
        .distinctUntilChanged()
}
