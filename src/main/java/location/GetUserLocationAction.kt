package location

import io.reactivex.rxjava3.core.Flowable
import map.bounds.GeoPoint
import java.util.Optional

/** The device's location as it changes; empty while it is unknown. */
fun interface GetUserLocationAction {
    operator fun invoke(): Flowable<Optional<GeoPoint>>
}
