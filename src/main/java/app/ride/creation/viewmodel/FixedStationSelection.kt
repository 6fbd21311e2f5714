package app.ride.creation.viewmodel

import api.product.mapping.LocationKind
import app.booking.dates.ScreenController
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import places.MapSegment.ResolvedRideSetting

/**
 * The destination step of a product served at fixed stations: its stations to pick from. The one
 * picked is the destination and the route is set; closing goes back to the pickup.
 */
class FixedStationSelection(
    private val locations: LocationSelectionModel,
    stations: List<ResolvedRideSetting>,
) : ScreenController {
    private val state = flowOf(stations)

    override fun stateFlow(): Flow<List<ResolvedRideSetting>> = state

    override fun getState(): Flow<List<ResolvedRideSetting>> = state

    override fun screen(): Observable<*> = Observable.never<Any>()

    override fun show() = Unit

    override fun onEvent(resolvedRideSetting: ResolvedRideSetting) {
        locations.onEvent(resolvedRideSetting)
        locations.close()
    }

    override fun close() {
        locations.step.value = LocationKind.Departure
    }
}
