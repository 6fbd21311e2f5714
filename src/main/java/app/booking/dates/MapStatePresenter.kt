package app.booking.dates

import app.booking.model.MapMovement
import app.booking.model.RideState
import app.feature.Feature
import app.geo.isBookingEligible
import app.geo.withMapMovement
import app.geo.withMapViewport
import app.knot.Knot
import app.map.MapViewport

/**
 * Map gestures become reducer actions: reset marks dragging, discard marks animating, and save
 * re-centres the map.
 */
internal class MapStatePresenter(private val knot: Knot) : EditableScreen, Feature {

    /**
     * distinctUntilChanged keeps repeated viewport values from reaching observers.
     */
    override val header = knot.state.map(ViewportSelector())
        .distinctUntilChanged()

    override val title = knot.state.map(MapInteractionChecker())
        .distinctUntilChanged()


    override fun update(mapViewport: MapViewport.Change) = knot.actions.accept(MapAction.MapIdle(mapViewport))

    override fun reset() = knot.actions.accept(MapAction.NewMapMovement(MapMovement.DRAGGING))

    override fun discard() = knot.actions.accept(MapAction.NewMapMovement(MapMovement.ANIMATING))

    override fun save() = knot.actions.accept(MapAction.ReCenterMap)

    override val draft: MapViewport
        get() = knot.state.value.mapViewport

    override fun attach(knot: Knot) {
        knot.registerPrime {
            changes {
                reduce<MapAction.MapIdle> { change ->
                    when {
                        // While booking is eligible, idle viewport reports are ignored.
                        isBookingEligible() -> reduceTo(this)
                        // An unchanged viewport while already IDLE keeps the same state and does
                        // not emit a new one.
                        mapViewport == change.mapViewport && mapMovement == MapMovement.IDLE -> reduceTo(this)
                        else -> reduceTo(
                            withMapViewport(change.mapViewport).withMapMovement(
                                movement = MapMovement.IDLE,
                            ),
                        )
                    }
                }
                reduce<MapAction.NewMapMovement> { change ->
                    reduceTo(withMapMovement(movement = change.mapMovement))
                }
                // Only a Ready state can re-centre. A Starting state is left as it is.
                reduce<MapAction.ReCenterMap> {
                    when (this) {
                        is RideState.Ready -> reduceTo(mapListing())
                        is RideState.Starting -> reduceTo(this)
                    }
                }
            }
        }
    }

    private sealed class MapAction {
        data object ReCenterMap : MapAction()
        data class NewMapMovement(val mapMovement: MapMovement) : MapAction()
        data class MapIdle(val mapViewport: MapViewport.Change) : MapAction()
    }
}
