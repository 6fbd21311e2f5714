package app.booking.dates

import app.booking.model.PassengerAreaStatus
import app.booking.model.RideState
import app.booking.model.unionBoundingBoxes
import map.viewport.MapViewport

/**
 * The re-centred map of a Ready state on this step tree (RideStateMapperKt does it for another):
 * the product selection frames all products' areas; with none, and on every other step, the
 * viewport stays as it is.
 */
internal fun RideState.Ready.mapListing(): RideState.Ready {
    val step = step as? PassengerAreaStatus.FinishedStep ?: return this
    val areaBounds = step.products.unionBoundingBoxes() ?: return this
    return copy(step = step.copy(viewport = MapViewport.Area(areaBounds)))
}
