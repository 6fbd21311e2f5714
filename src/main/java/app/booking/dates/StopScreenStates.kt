package app.booking.dates

import api.product.mapping.LocationKind
import io.reactivex.rxjava3.core.Observable
import java.util.Optional
import map.MapTrack
import map.Marker

/** What the ride creation map shows of the current step (StopScreenPresenter). */
interface StopScreenStates {
    /** Whether the map is being dragged. */
    val success: Observable<Boolean>

    /** The route lines. */
    val empty: Observable<List<MapTrack>>

    /** The kind of location an idle departure or arrival step picks. */
    val error: Observable<Optional<LocationKind>>

    /** The route's markers. */
    val loading: Observable<List<Marker>>

    /** Whether the step's point lies outside the areas served. */
    val offline: Observable<Boolean>
}
