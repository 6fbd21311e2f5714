package app.booking

import java.util.Optional
import app.booking.model.RideState
import app.booking.model.State
import app.booking.model.Step
import app.booking.model.PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers
import io.reactivex.rxjava3.core.Observable

/**
 * Maps each ride state to the value that [block] extracts from a draft step with offers,
 * or to an empty [Optional] for any other state, and emits only changed results.
 */
fun <T : Any> Observable<RideState>.distinctStationChanges(
    block: (RideDraftWithOffers) -> Optional<T>,
): Observable<Optional<T>> = this
    .map { state ->
        val step = (state as? RideState.Ready)?.step
        // Non-Ready states give no step, so they fall through to the empty result.
        if (step is RideDraftWithOffers) {
            block(step)
        } else {
            Optional.empty()
        }
    }
    .distinctUntilChanged()

/** As above, for the booking knot's [State]: the value [block] extracts from an offer step. */
@JvmName("distinctOfferChanges")
fun <T : Any> Observable<State>.distinctStationChanges(
    block: (Step.Booking.Offer) -> Optional<T>,
): Observable<Optional<T>> = this
    .map { state -> ((state as? State.Ready)?.step as? Step.Booking.Offer)?.let(block) ?: Optional.empty() }
    .distinctUntilChanged()
