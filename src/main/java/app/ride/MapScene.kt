/*
 * Turns a stream of mixed values into camera updates for the map. Only RideState.Ready values
 * pass, and a value is dropped when its status, stops, position data and follow flag all match the
 * previous one. States with followMe off are then filtered out. Each remaining state yields
 * locations chosen by its ride status, which become a single-point LocationUpdate or an EditAction
 * that frames their bounds.
 */
package app.ride

import api.product.mapping.RideStatus.Active
import app.base.EditAction
import app.base.LocationUpdate
import app.base.NonInstantiable
import app.logging.LogLevel
import app.logging.Logger
import app.ride2.MapBoundsUtils
import app.ride2.RideData
import app.ride2.RideState
import com.google.android.gms.maps.model.LatLng
import com.dormeria.lib.vehicleposition.observer.VehiclePosition
import io.reactivex.rxjava3.core.Observable

fun Observable<Any>.sceneUpdates(): Observable<NonInstantiable> {
    return ofType(RideState.Ready::class.java)
        .distinctUntilChanged(::isSameScene)
        .filter(::isActive)
        .map { toMapUpdate(this, it) }
}

/**
 * distinctUntilChanged uses this check before the followMe filter runs, so with unchanged data,
 * toggling followMe from true to false and back to true emits twice.
 */
private fun isSameScene(t1: RideState.Ready, t2: RideState.Ready): Boolean {
    return t1.rideStatus == t2.rideStatus
            && isSameDetails(t1.rideData, t2.rideData)
            && t1.positionData == t2.positionData
            && t1.followMe == t2.followMe
}

private fun isActive(it: RideState.Ready): Boolean = it.followMe

private fun toMapUpdate(observable: Observable<Any>, it: RideState.Ready): NonInstantiable {
    val locations = collectLocations(it)
    // One location centres the map on that point, and two or more become bounds: origin and
    // destination, for example, give an EditAction spanning both. Throwing on zero ends the Rx
    // stream with onError.
    val mapUpdate = when (locations.size) {
        0 -> error("Scene locations must not be empty in $it")
        1 -> LocationUpdate(locations.first())
        else -> EditAction(MapBoundsUtils.toLatLngBounds(locations))
    }
    // The level is checked first so the message string is built only when debug logging is on.
    if (Logger.isEnabled(LogLevel.DEBUG)) Logger.debug(observable, "Map update $mapUpdate")
    return mapUpdate
}

private fun isSameDetails(first: RideData, second: RideData): Boolean {
    return first.pickup == second.pickup
            && first.origin == second.origin
            && first.dropoff == second.dropoff
            && first.destination == second.destination
}

/* Locations the camera should frame for the current ride status; falls back to the ride's own stops */
private fun collectLocations(state: RideState.Ready): List<LatLng> {
    var pickup = state.rideData.pickup?.let { location -> MapBoundsUtils.toLatLng(location) }
    val dropoff = state.rideData.dropoff?.let { location -> MapBoundsUtils.toLatLng(location) }
    val origin = MapBoundsUtils.toLatLng(state.rideData.origin)
    val destination = MapBoundsUtils.toLatLng(state.rideData.destination)
    val position = state.positionData.vehiclePosition?.toLatLng()
    val statusPositionPickup = state.positionData.location
    val default = listOfNotNull(
        origin,
        pickup,
        dropoff,
        destination
    )

    val locations = when (state.rideStatus) {
        Active.Phase.Boarding,
        Active.Phase.Driving -> listOfNotNull(
            pickup,
            origin,
            position,
            statusPositionPickup
        )
        // Prefers the live vehicle position, then the status location, then the pickup, so with no
        // vehicle position the status location is used.
        Active.Phase.Waiting -> listOfNotNull(
            position ?: statusPositionPickup ?: pickup,
            dropoff,
            destination
        )
        Active.Phase.Arrived -> listOfNotNull(
            position,
            dropoff,
            destination
        )
        is Active.Terminal.Unknown -> listOfNotNull(dropoff, destination)
        else -> default
    }
    // A status whose picked points are all null still gets the ride's own stops.
    return locations.ifEmpty { default }
}

fun VehiclePosition.toLatLng() = LatLng(lat, lng)
