/*
 * Selects the map viewport from a ride state, for mapping state streams.
 */
package app.booking.dates

import app.booking.model.RideState
import map.viewport.MapViewport

internal class ViewportSelector : (RideState) -> MapViewport {

    override fun invoke(state: RideState): MapViewport = state.mapViewport
}
