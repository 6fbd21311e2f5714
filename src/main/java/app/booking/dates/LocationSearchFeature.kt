/*
 * Lets the booking flow pick, confirm and search for the location of the current departure or
 * arrival step, which is kept in a shared CompositeKnot of RideState. The public calls push
 * private Actions into knot.change. The reducers registered in install then rewrite the step's
 * pickup or drop-off location, or, for a search, emit a ShowSearch event through eventRelay. The
 * read side derives its streams from knot.state: stations come from the points-of-interest data,
 * and state joins each Ready state with the area check from locationAreas inside StateCombiner.
 */
package app.booking.dates

import app.booking3.AreaMatcher
import booking.confirmedSelection
import booking.fromStationResponse
import booking.isLocked
import booking.userSelection
import app.event.EventRelay
import app.knot.Feature
import places.MapSegment
import res.R
import app.booking.model.LockingEvent as Lock
import app.booking.model.PassengerAreaStatus
import app.booking.model.PassengerAreaStatus.ArrivalStep
import app.booking.model.PassengerAreaStatus.DepartureStep
import app.booking.model.RideState
import api.product.mapping.LocationKind
import streams.mapDistinct
import app.rx.mapNotNull
import text.UiText
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.Effect
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

internal class LocationSearchFeature(
    private val knot: CompositeKnot<RideState>,
    private val areasContainPointAction: AreaMatcher,
) : LocationSearchContract, Feature<RideState> {

    /**
     * Stations are taken from the Ready state's points-of-interest data; any other state, or
     * missing data at any level, yields an empty list.
     */
    override val stations = Observable.wrap(
        knot.state
            .mapDistinct { state ->
                (state as? RideState.Ready)
                    ?.pointsOfInterestData
                    ?.stations
                    ?.map { it.fromStationResponse() }
                    ?: listOf()
            },
    )

    // Latest location of the current step and whether it lies inside the step's or the product's area,
    // shared and replayed to late subscribers.
    private val locationAreas: Observable<Pair<MapSegment, Boolean>> = knot.state
        .ofType(RideState.Ready::class.java)
        .mapDistinct(StepExtractor())
        .mapNotNull { it.stepToLocation() }
        .replay(1)
        .refCount()

    /**
     * combineLatest emits nothing until locationAreas has produced a value, and locationAreas
     * skips steps that lack a location or area. So no content appears before a departure or
     * arrival step has both. distinctUntilChanged then drops repeated equal contents.
     */
    override val state: Observable<LocationContent> = Observable.wrap(
        Observable.wrap(
            Observable.combineLatest(
                knot.state.ofType(RideState.Ready::class.java),
                locationAreas,
                StateCombiner(),
            ),
        ),
    )
        .distinctUntilChanged()

    /**
     * Carries the ShowSearch events raised inside the Search reducer out to subscribers of events.
     */
    private val eventRelay = EventRelay.create()
    override val events = eventRelay.asObservable()

    /**
     * The SetLocation reducer in install handles this and stores the location as a user selection
     * on the current step.
     */
    override fun selectLocation(location: MapSegment.ResolvedRideSetting) {
        knot.change.accept(Action.SetLocation(location))
    }

    override fun install(knot: CompositeKnot<RideState>) {
        // There is one reducer per Action, and each hands any non-Ready state to unexpected
        // together with the change.
        knot.registerPrime<Action, Any> {
            changes { val changes = this
                changes.reduce(Action.ConfirmCurrentLocation::class) { change -> val state = this
                    when (state) {
                        is RideState.Ready -> {
                            // Only departure and arrival steps carry a location; any other step is
                            // handed to unexpected with the incoming change.
                            val step = when (val step = state.step) {
                                is DepartureStep -> step.copy(
                                    pickupLocation = confirmedSelection(step.pickupLocation.location),
                                )

                                is ArrivalStep -> step.copy(
                                    dropOffLocation = confirmedSelection(step.dropOffLocation.location),
                                )

                                // rejects the change as unexpected
                                else -> state.unexpected(change)
                            }
                            // effect carrying only the new state
                            Effect.WithAction(
                                state.copy(
                                    step = step,
                                ),
                            )
                        }

                        else -> state.unexpected(change)
                    }
                }
                // This has the same shape as ConfirmCurrentLocation, but the new location comes
                // from the action and is wrapped with userSelection instead of confirmedSelection.
                changes.reduce(Action.SetLocation::class) { change -> val state = this
                    when (state) {
                        is RideState.Ready -> {
                            val step = when (val step = state.step) {
                                is DepartureStep -> step.copy(
                                    pickupLocation = userSelection(change.location),
                                )

                                is ArrivalStep -> step.copy(
                                    dropOffLocation = userSelection(change.location),
                                )

                                else -> state.unexpected(change)
                            }
                            Effect.WithAction(
                                state.copy(
                                    step = step,
                                ),
                            )
                        }

                        else -> state.unexpected(change)
                    }
                }
                changes.reduce(Action.Search::class) { change -> val state = this
                    when (state) {
                        is RideState.Ready -> {
                            // The step type decides whether the search opens for departure or
                            // arrival; other steps go to unexpected.
                            val kind = when (state.step) {
                                is DepartureStep -> LocationKind.Departure
                                is ArrivalStep -> LocationKind.Arrival
                                else -> state.unexpected(change)
                            }

                            val currentLocation = when (val step = state.step) {
                                is DepartureStep -> step.pickupLocation.location
                                is ArrivalStep -> step.dropOffLocation.location
                                else -> null
                            }

                            // Only a resolved setting has a name to prefill the search; an
                            // unresolved or missing location opens the search with a null term.
                            val searchTerm = (currentLocation as? MapSegment.ResolvedRideSetting)?.name
                            eventRelay.accept(ShowSearch(kind, searchTerm))

                            // The state is returned unchanged, so the search is signalled only
                            // through the event.
                            Effect.WithAction(state)
                        }

                        else -> state.unexpected(change)
                    }
                }
            }
        }
    }

    /**
     * The ConfirmCurrentLocation reducer handles this by re-wrapping the step's existing location
     * with confirmedSelection.
     */
    override fun confirmLocation() {
        knot.change.accept(Action.ConfirmCurrentLocation)
    }

    override fun startSearch() {
        knot.change.accept(Action.Search)
    }

    // Pairs the step's location with whether it lies inside the step's area or the product's area.
    private fun PassengerAreaStatus.stepToLocation(): Pair<MapSegment, Boolean>? {
        // Steps other than departure or arrival yield two nulls, which lead to the null result
        // below.
        val (segment, initialArea) = when (this) {
            is DepartureStep -> pickupLocation.location to area
            is ArrivalStep -> dropOffLocation.location to area
            else -> null to null
        }
        return when {
            segment != null && initialArea != null -> {
                // When the status is also a LockingEvent, its product's drtArea joins the
                // candidate areas, and listOfNotNull drops any area value that is null. For
                // example, a departure step at point P with area A that is not a LockingEvent is
                // checked as matches(P, [A.area]).
                val pickupArea = (this as? Lock)?.product?.drtArea
                segment to areasContainPointAction.matches(
                    segment.point,
                    listOfNotNull(
                        initialArea.area,
                        pickupArea?.area,
                    )
                )
            }

            else -> null
        }
    }

    /**
     * This is a named selector for mapDistinct, so locationAreas recomputes from the step alone.
     */
    private class StepExtractor : Function1<RideState.Ready, PassengerAreaStatus> {
        override fun invoke(it: RideState.Ready) = it.step
    }

    private sealed class Action {
        data class SetLocation(val location: MapSegment.ResolvedRideSetting) : Action()
        data object ConfirmCurrentLocation : Action()
        data object Search : Action()
    }

    private class StateCombiner : BiFunction<RideState.Ready, Pair<MapSegment, Boolean>, LocationContent> {
        override fun apply(t1: RideState.Ready, locationData: Pair<MapSegment, Boolean>): LocationContent {
            // The second value is the matches result from stepToLocation: true means the point
            // lies inside one of the areas.
            val (location, emptyArea) = locationData
            // isLoading is true whenever the step is not locked.
            val isLockedArea = !t1.step.isLocked()
            // isEmptyArea needs all three conditions: an unlocked step, a resolved location and a
            // positive area match.
            val isLoadingArea = !t1.step.isLocked() && location is MapSegment.ResolvedRideSetting && emptyArea

            val rideSetting =
                when (location) {
                    is MapSegment.ResolvedRideSetting -> UiText.fromText(location.name)
                    else -> UiText.fromResource(R.string.location_placeholder)
                }

            // A point outside every area gives Unavailable whatever the location type. Inside an
            // area, raw user input gives Unresolved and anything else gives Available. For
            // example, a resolved setting inside the area on an unlocked step yields Available
            // with isLoading and isEmptyArea both true.
            val kind = if (emptyArea.not()) {
                LocationAvailability.Unavailable
            } else if (location is MapSegment.UserInput) {
                LocationAvailability.Unresolved
            } else {
                LocationAvailability.Available
            }

            // locationAreas keeps its last pair while it skips steps without a location. So when
            // the Ready state moves to such a step, the combiner still runs with the old pair, and
            // this branch returns Loading.
            return when (t1.step) {
                is DepartureStep -> LocationContent.Selection.DepartureState(
                    locationName = rideSetting,
                    kind = kind,
                    isLoading = isLockedArea,
                    isEmptyArea = isLoadingArea,
                )

                is ArrivalStep -> LocationContent.Selection.ArrivalState(
                    locationName = rideSetting,
                    kind = kind,
                    isLoading = isLockedArea,
                    isEmptyArea = isLoadingArea,
                )

                else -> LocationContent.Loading
            }
        }
    }
}
