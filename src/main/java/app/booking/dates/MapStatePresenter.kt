/*
 * Bridges map UI events and the composite knot's RideState. Reads expose the viewport and the
 * interaction flag as state streams with consecutive repeats removed. Writes turn map callbacks
 * into private MapAction changes, which take effect only after install has registered their
 * reducers. update reports an idle viewport, reset and discard set dragging and animating
 * movement, and save asks to recenter.
 */
package app.booking.dates

import app.booking.model.MapMovement
import app.booking.model.RideState
import app.knot.Feature
import app.geo.isBookingEligible
import app.geo.withMapMovement
import app.geo.withMapViewport
import map.viewport.MapViewport
import de.halfbit.knot3.Effect
import de.halfbit.knot3.CompositeKnot

internal class MapStatePresenter(private val knot: CompositeKnot<RideState>) : EditableScreen, Feature<RideState> {

    override fun getHeader() = knot.state.map(ViewportSelector())
        .distinctUntilChanged()

    override fun getTitle() = knot.state.map(MapInteractionChecker())
        .distinctUntilChanged()


    override fun update(mapViewport: MapViewport.Point) = knot.change.accept(MapAction.MapIdle(mapViewport))

    override fun reset() = knot.change.accept(MapAction.NewMapMovement(MapMovement.DRAGGING))

    override fun discard() = knot.change.accept(MapAction.NewMapMovement(MapMovement.ANIMATING))

    override fun save() = knot.change.accept(MapAction.ReCenterMap)

    /**
     * Blocks the calling thread until the knot's state stream yields its first value.
     */
    override fun getDraft(): MapViewport = knot.state.blockingFirst().mapViewport

    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<MapAction, Any> {
            changes {
                reduce<MapAction.MapIdle> { change ->
                    when {
                        // A booking-eligible state keeps its viewport and movement, so idle
                        // reports are ignored then.
                        isBookingEligible -> Effect.WithAction(this)
                        // Returning the same state when the viewport is unchanged and already idle
                        // avoids producing a new, equal state.
                        mapViewport == change.mapViewport && mapMovement == MapMovement.IDLE -> Effect.WithAction(this)
                        else -> Effect.WithAction(
                            withMapViewport(change.mapViewport).withMapMovement(
                                mapMovement = MapMovement.IDLE,
                            ),
                        )
                    }
                }
                reduce<MapAction.NewMapMovement> { change ->
                    Effect.WithAction(withMapMovement(mapMovement = change.mapMovement))
                }
                reduce<MapAction.ReCenterMap> {
                    // Recentering applies only once the state is Ready; a Starting state is left
                    // as is.
                    when (this) {
                        is RideState.Ready -> Effect.WithAction(mapListing())
                        is RideState.Starting -> Effect.WithAction(this)
                    }
                }
            }
        }
    }

    private sealed class MapAction {
        data object ReCenterMap : MapAction()
        data class NewMapMovement(val mapMovement: MapMovement) : MapAction()
        data class MapIdle(val mapViewport: MapViewport.Point) : MapAction()
    }
}
