/*
 * Maps ride states to the user's position, dropping missing positions and consecutive repeats.
 */
package app.ride

import app.ride2.RideState
import app.rx.mapNotNull
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable

fun Observable<RideState>.distinctPositions(): Observable<LatLng> =
    mapNotNull { it.positionData.user }.distinctUntilChanged()
