package app.booking.dates

import io.reactivex.rxjava3.core.Observable
import map.bounds.GeoPoint
import java.util.Optional

/** The user's location on the ride creation map, as UserLocationFeature keeps it in the state. */
interface UserLocationContract {
    val userLocation: Observable<Optional<GeoPoint>>
}
