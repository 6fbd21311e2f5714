package app.booking

import java.util.Optional
import app.booking.model.RideState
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
