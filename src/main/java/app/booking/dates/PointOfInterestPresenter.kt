/*
 * Derives map content for the booking screen from the shared RideState knot and feeds user input
 * back into it. The exposed streams turn Ready states into area-filtered cluster items, the
 * selected point's info-window data and per-step analytics events. The select, deselect and
 * confirm methods push changes into the knot, but those changes are only reduced after install has
 * registered this presenter's events, reducers and actions. A ProductChanged change emits two load
 * actions, whose results return as PointsOfInterestLoaded and StationsLoaded changes that write
 * into pointsOfInterestData.
 */
package app.booking.dates

import app.knot.Feature
import app.knot.flowPerform
import places.PointOfInterest
import app.booking3.AreaMatcher
import app.booking3.SuspendRefresher
import app.booking3.SuspendTrigger
import app.booking.model.LockingEvent
import app.booking.model.PassengerAreaStatus
import app.booking.model.PointsOfInterestData
import app.booking.model.RideState
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import app.analytics.SetRouteDestDetailsPoiTap
import app.analytics.SetRouteDestMorePoiTap
import app.analytics.SetRouteOriginDetailsPoiTap
import app.analytics.SetRouteOriginMorePoiTap
import app.geo.toLatLng
import app.geo.toLeft
import app.geo.toStationDetails
import java.util.Optional
import de.halfbit.knot3.Effect
import de.halfbit.knot3.CompositeKnot
import io.reactivex.rxjava3.kotlin.ofType

/**
 * Implements both the screen contract, through the streams and input methods, and Feature, whose
 * install wires the same knot's reducers and actions.
 */
internal class PointOfInterestPresenter(
    private val areasContainPointAction: AreaMatcher,
    private val loadPointsOfInterestAction: SuspendTrigger<List<PointOfInterest>>,
    private val getStationsPointsOfInterestAction: SuspendRefresher<List<PointOfInterest>>,
    private val knot: CompositeKnot<RideState>,
) : PointOfInterestScreen,
    Feature<RideState> {

    /**
     * Both streams share one pipeline and differ only in which list they read: message uses
     * pointsOfInterest and title uses stations.
     */
    override val message = distinctClusterItems(knot) { it.pointsOfInterest }
    override val title = distinctClusterItems(knot) { it.stations }

    /**
     * Only Ready states are read. A departure or arrival step supplies its passenger area, and any
     * other step yields an empty list. The first distinctUntilChanged stops unchanged filtered
     * lists from being mapped again, and the second drops cluster lists equal to the previous one.
     */
    private fun distinctClusterItems(
        knot: CompositeKnot<RideState>,
        listOfInterest: (PointsOfInterestData) -> List<PointOfInterest>,
    ) = knot.state
        .ofType<RideState.Ready>()
        .map { state ->
            val relevantArea = when (val step = state.step) {
                is PassengerAreaStatus.DepartureStep -> step.passengerArea.area
                is PassengerAreaStatus.ArrivalStep -> step.passengerArea.area
                else -> return@map emptyList()
            }
            // The product's area is checked together with the step's area, so a point can be kept
            // by either one, depending on how the matcher treats the list.
            val passengerArea = state.product.drtArea.area
            listOfInterest(state.pointsOfInterestData)
                .filter { pointOfInterest ->
                    val areas = listOfNotNull(relevantArea, passengerArea)
                    // listOfNotNull drops whichever area is null, so the matcher only receives
                    // areas that exist, possibly none.
                    areasContainPointAction.matches(pointOfInterest.location, areas)
                }
        }
        .distinctUntilChanged()
        .map {
            it.map(PointOfInterestMappers::clusterItemOf)
        }
        .distinctUntilChanged()

    /**
     * Emits Optional.empty when the step has no location kind or no point of interest resolves
     * from the data, so the info window hides in both cases.
     */
    override val selectedPointOfInterest = knot
        .state
        .ofType<RideState.Ready>()
        .map { state ->
            val locationKind = PointOfInterestMappers.locationKindOf(state.step)
                ?: return@map Optional.empty<PointOfInterestInfoWindowData>()
            // The lookup reads pointsOfInterestData only, so the result follows the stored
            // selection and the loaded lists.
            val pointOfInterest = PointOfInterestMappers.pointOfInterestOf(state.pointsOfInterestData)
                ?: return@map Optional.empty()

            Optional.of(
                PointOfInterestInfoWindowData(
                    locationName = pointOfInterest.details.desiredAddress,
                    locationAddress = pointOfInterest.details.transitType,
                    lounge = locationKind,
                    position = pointOfInterest.location.toLatLng(),
                ),
            )
        }
        .distinctUntilChanged()

    /**
     * Departure steps get the origin tap events and arrival steps the destination ones, while
     * every other step gets all three events null. infoDisplayedEvent is also null when no point
     * resolves or it has no trackingInfo.
     */
    override val productType = knot.state.ofType<RideState.Ready>()
        .map { state ->
            val pointOfInterest = PointOfInterestMappers.pointOfInterestOf(state.pointsOfInterestData)

            when (state.step) {
                is PassengerAreaStatus.DepartureStep -> PointOfInterestAnalyticsEvents(
                    morePoisTapEvent = SetRouteOriginMorePoiTap,
                    poiTapEvent = SetRouteOriginDetailsPoiTap,
                    infoDisplayedEvent = pointOfInterest?.trackingInfo?.let {
                        PointOfInterestMappers.routeEndpointOf(it, PassengerAreaStatus.RouteEndpoint.ORIGIN)
                    },
                )
                is PassengerAreaStatus.ArrivalStep -> PointOfInterestAnalyticsEvents(
                    morePoisTapEvent = SetRouteDestMorePoiTap,
                    poiTapEvent = SetRouteDestDetailsPoiTap,
                    infoDisplayedEvent = pointOfInterest?.trackingInfo?.let {
                        PointOfInterestMappers.routeEndpointOf(it, PassengerAreaStatus.RouteEndpoint.DESTINATION)
                    },
                )
                else -> PointOfInterestAnalyticsEvents(
                    morePoisTapEvent = null,
                    poiTapEvent = null,
                    infoDisplayedEvent = null,
                )
            }
        }
        .distinctUntilChanged()

    // deselects the point of interest whenever the kind of step changes
    private fun infoWindowChangeStream(knot: CompositeKnot<RideState>) = knot.state
        .ofType<RideState.Ready>()
        .map { it.step::class }
        .distinctUntilChanged()
        .map {
            PointOfInterestChange.PointOfInterestDeselected
        }

    // reloads points of interest and stations whenever the product of the step changes
    private fun markerInfoEvents(knot: CompositeKnot<RideState>) = knot
        .state
        .ofType<RideState.Ready>()
        .map { it.step }
        .ofType<LockingEvent>()
        .map { it.product.id }
        .distinctUntilChanged()
        .map { PointOfInterestChange.ProductChanged }

    /**
     * Each input method only accepts a change on the knot; state updates happen in the reducers
     * registered by install.
     */
    override fun selectPointOfInterest(pointOfInterestId: String) {
        knot.change.accept(PointOfInterestChange.PointOfInterestSelected(pointOfInterestId))
    }

    override fun deselectPointOfInterest() {
        knot.change.accept(PointOfInterestChange.PointOfInterestDeselected)
    }

    override fun confirm() {
        knot.change.accept(PointOfInterestChange.MarkerInfoWindowClicked)
    }

    /**
     * The two event sources run for as long as the knot is active. A switch between step kinds
     * clears the selection, and a new product id triggers both reloads.
     */
    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<PointOfInterestChange, PointOfInterestAction> {
            events {
                source {
                    markerInfoEvents(knot)
                }
                source {
                    infoWindowChangeStream(knot)
                }
            }

            changes {
                // Only the pointsOfInterest list is replaced, so stations and the selection
                // survive the reload. In any state other than Ready the change is reduced to the
                // unchanged state with no action.
                reduce<PointOfInterestChange.PointsOfInterestLoaded> { change ->
                    when (val state = this) {
                        is RideState.Ready -> state.copy(
                            pointsOfInterestData = state.pointsOfInterestData.copy(
                                pointsOfInterest = change.pointsOfInterest,
                            ),
                        ).only
                        else -> Effect.WithAction(state)
                    }
                }
                // Both actions are emitted together, and each list then arrives through its own
                // change, in whatever order the loads finish.
                reduce<PointOfInterestChange.ProductChanged> {
                    when (val state = this) {
                        is RideState.Ready -> state + PointOfInterestAction.LoadPointsOfInterest +
                            PointOfInterestAction.LoadStations
                        else -> Effect.WithAction(state)
                    }
                }
                reduce<PointOfInterestChange.StationsLoaded> { change ->
                    when (val state = this) {
                        is RideState.Ready -> state.copy(
                            pointsOfInterestData = state.pointsOfInterestData.copy(
                                stations = change.stations,
                            ),
                        ).only
                        else -> Effect.WithAction(state)
                    }
                }
                // Stores only the id. The info window and confirm resolve the actual point from it
                // through the mapper later.
                reduce<PointOfInterestChange.PointOfInterestSelected> { change ->
                    when (val state = this) {
                        is RideState.Ready -> state.copy(
                            pointsOfInterestData = state.pointsOfInterestData.copy(
                                selectedPointOfInterestId = change.pointOfInterestId,
                            ),
                        ).only
                        else -> Effect.WithAction(state)
                    }
                }
                // Clears only the id and leaves the loaded lists in place, so reselecting needs no
                // reload.
                reduce<PointOfInterestChange.PointOfInterestDeselected> {
                    when (val state = this) {
                        is RideState.Ready -> state.copy(
                            pointsOfInterestData = state.pointsOfInterestData.copy(
                                selectedPointOfInterestId = null,
                            ),
                        ).only
                        else -> Effect.WithAction(state)
                    }
                }
                // Copies the resolved point into the current step as station details. Departure
                // steps set origin, arrival steps set destination, and other steps are left as
                // they are.
                reduce<PointOfInterestChange.MarkerInfoWindowClicked> {
                    when (val state = this) {
                        is RideState.Ready -> {
                            // Throws IllegalArgumentException when no point resolves, for example
                            // if confirm runs after a step change has cleared the selection.
                            val pointOfInterest = requireNotNull(
                                PointOfInterestMappers.pointOfInterestOf(state.pointsOfInterestData),
                            ) {
                                "A clicked POI should always be available. This should never happen"
                            }
                            // The selected id is not cleared here, so the info window can stay
                            // visible after the endpoint is set.
                            state.copy(
                                step = when (val step = state.step) {
                                    is PassengerAreaStatus.DepartureStep -> step.copy(
                                        origin = pointOfInterest
                                            .toStationDetails()
                                            .toLeft(),
                                    )
                                    is PassengerAreaStatus.ArrivalStep -> step.copy(
                                        destination = pointOfInterest
                                            .toStationDetails()
                                            .toLeft(),
                                    )
                                    else -> step
                                },
                            ).only
                        }
                        else -> Effect.WithAction(state)
                    }
                }
            }

            actions {
                flowPerform<PointOfInterestAction.LoadPointsOfInterest> {
                    // transformLatest cancels a load still in flight when another
                    // LoadPointsOfInterest arrives, so only the newest request produces a change.
                    transformLatest {
                        emitAll(
                            flowOf(
                                PointOfInterestChange.PointsOfInterestLoaded(
                                    pointsOfInterest = loadPointsOfInterestAction.trigger(),
                                ),
                            ),
                        )
                    }
                }
                // Stations go through refresh instead of trigger, but the cancellation behaves the
                // same as for the points of interest load.
                flowPerform<PointOfInterestAction.LoadStations> {
                    transformLatest {
                        emitAll(
                            flowOf(
                                PointOfInterestChange.StationsLoaded(
                                    stations = getStationsPointsOfInterestAction.refresh(),
                                ),
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * Inputs to the reducers come from three places: user calls, the two event sources and the
     * results of the load actions.
     */
    private sealed class PointOfInterestChange {
        data class PointOfInterestSelected(val pointOfInterestId: String) : PointOfInterestChange()
        data object MarkerInfoWindowClicked : PointOfInterestChange()
        data object PointOfInterestDeselected : PointOfInterestChange()
        data object ProductChanged : PointOfInterestChange()
        data class PointsOfInterestLoaded(val pointsOfInterest: List<PointOfInterest>) : PointOfInterestChange()
        data class StationsLoaded(val stations: List<PointOfInterest>) : PointOfInterestChange()
    }

    /**
     * Side effects emitted by the ProductChanged reducer and run by the flowPerform handlers in
     * install.
     */
    private sealed class PointOfInterestAction {
        data object LoadPointsOfInterest : PointOfInterestAction()
        data object LoadStations : PointOfInterestAction()
    }
}
