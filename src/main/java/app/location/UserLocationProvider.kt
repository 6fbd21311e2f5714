package app.location

import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Flowable

/** The rider's location as it changes. */
interface UserLocationProvider {
    fun currentLocation(): Flowable<LatLng>
}
