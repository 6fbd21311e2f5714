/*
 * Maps station-details signals to station pairs whose flag is checkSchedulers combined with the
 * isWithinTwoHours result, and sends StationClicked for an id.
 */
package app.ride

import app.rx.mapNotNull
import api.product.mapping.Station
import app.res.RideStatusInput
import app.ride2.RideSceneEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

internal fun Observable<RideStatusInput<RideSceneEvent>>.mapStationSignals(): Observable<Pair<Station, Boolean>> =
    mapNotNull {
        // The value is force-cast, so a non-RideSceneEvent value throws; other event types map to
        // null and mapNotNull drops them.
        val signal = it.value as RideSceneEvent
        if (signal is NavigateToStationDetailsSignal) {
            Pair(
                signal.station,
                signal.checkSchedulers && isWithinTwoHours(signal.station.id, it.now, signal.time),
            )
        } else null
    }

internal fun Consumer<in StationClickFeature.Action>.selectStation(stationId: String) {
    accept(StationClickFeature.Action.StationClicked(stationId))
}
