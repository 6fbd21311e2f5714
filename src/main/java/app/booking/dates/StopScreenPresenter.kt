/*
 * Derives five view streams from a composite knot's ride state, each mapped per state emission and
 * passed through distinctUntilChanged so subscribers only see changes. Route tracks and leg
 * markers come from the current step; the offers draft reads the solution picked by its selected
 * id. A boolean flags an idle ride whose point lies outside the allowed areas, and an optional
 * location kind is emitted for departure and arrival steps. Only the location-kind stream moves to
 * the supplied scheduler before mapping.
 */
package app.booking.dates

import api.product.mapping.LocationKind
import app.booking.model.PassengerAreaStatus
import app.booking.model.RideState
import app.booking.model.findSolutionById
import app.booking3.AreaMatcher
import app.formatting.AddressFormatter
import app.geo.RideStateChecks
import app.geo.RouteStateUtils
import map.Marker
import map.MapTrack as TripPointGeoMapper
import map.RideOptionMapper
import optional.OptionalMapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

import java.util.Optional
import de.halfbit.knot3.CompositeKnot

class StopScreenPresenter
    internal constructor(
        knot: CompositeKnot<RideState>,
        private val areasContainPointAction: AreaMatcher,
        private val addressFormatter: AddressFormatter,
        mainScheduler: Scheduler
    ) : StopScreenStates {

        // Fixes the scheduler to the Android main thread; the internal primary constructor accepts
        // any scheduler.
        constructor(
            knot: CompositeKnot<RideState>,
            areasContainPointAction: AreaMatcher,
            addressFormatter: AddressFormatter
        ) : this(knot, areasContainPointAction, addressFormatter, AndroidSchedulers.mainThread())

        override val success: Observable<Boolean>
        override val empty: Observable<List<TripPointGeoMapper>>
        override val error: Observable<Optional<LocationKind>>
        override val loading: Observable<List<Marker>>
        override val offline: Observable<Boolean>

        init {
            // Emits whether RideStateChecks reports dragging, and only when that flag flips.
            success = knot.state
                .map { ride ->
                    RideStateChecks.isDragging(ride)
                }
                .distinctUntilChanged()

            empty = knot.state
                .map<List<TripPointGeoMapper>> { ride ->
                    val step = (ride as? RideState.Ready)?.step

                    if (step == null) {
                        return@map emptyList()
                    }

                    // The route is built for every non-null step, even for the steps below that
                    // discard it.
                    val tracks = getRoute(step)

                    return@map when (step) {
                        is PassengerAreaStatus.ScheduledRideDraft,
                        is PassengerAreaStatus.TimedRideDraft,
                        -> tracks

                        is PassengerAreaStatus.FinishedStep -> {
                            emptyList()
                        }

                        is PassengerAreaStatus.DepartureStep,
                        is PassengerAreaStatus.ArrivalStep,
                        -> {
                            // Departure and arrival steps hide their tracks while dragging. For
                            // example, a departure step emits its tracks, then an empty list once
                            // dragging starts, then the tracks again when it stops.
                            if (RideStateChecks.isDragging(ride)) {
                                emptyList()
                            } else {
                                tracks
                            }
                        }

                        is PassengerAreaStatus.RideDraftDetails.RideDraftWithTime,
                        is PassengerAreaStatus.RideDraftLoaded,
                        is PassengerAreaStatus.RideDraftCleared,
                        -> {
                            tracks
                        }

                        is PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers -> {
                            // If no solution in the ride data matches the selected id, the list is
                            // empty rather than falling back to the step's route.
                            val solution = step.rideData.findSolutionById(step.selectedSolutionId)
                            solution?.let { RideOptionMapper.toMapTracks(it) } ?: emptyList()
                        }
                    }
                }
                .distinctUntilChanged()

            error = knot.state
                .observeOn(mainScheduler)
                .map<Optional<LocationKind>> { ride ->
                    val kind = when (ride) {
                        is RideState.Starting -> null
                        is RideState.Ready -> when (ride.step) {
                            is PassengerAreaStatus.DepartureStep -> LocationKind.Departure
                            is PassengerAreaStatus.ArrivalStep -> LocationKind.Arrival
                            else -> null
                        }
                    }

                    // Animation or available route info each override the step: a departure step
                    // with route info yields empty, not Departure. A Starting ride or any other
                    // step also yields empty, through a null kind.
                    if (RideStateChecks.isAnimating(ride)) {
                        return@map Optional.empty()
                    }

                    if (RideStateChecks.hasRouteInfo(ride)) {
                        return@map Optional.empty()
                    }

                    return@map OptionalMapper.of(kind)
                }
                .distinctUntilChanged()

            // true while idle and the step's point lies outside both the step's area and the product's area
            offline = knot.state
                .ofType(RideState.Ready::class.java)
                .distinctUntilChanged { o1, o2 ->
                    o1.step == o2.step && RideStateChecks.isIdle(o1) == RideStateChecks.isIdle(o2)
                }
                .map { ride ->
                    val step = ride.step
                    // Departure steps check the next point and arrival steps the end point, each
                    // against the step's passenger area. Every other step pairs nulls and so maps
                    // to false.
                    val (latlng, area) = when (step) {
                        is PassengerAreaStatus.DepartureStep -> {
                            RouteStateUtils.getNextLatLng(step) to step.passengerArea
                        }

                        is PassengerAreaStatus.ArrivalStep -> {
                            RouteStateUtils.getEndLatLng(step) to step.passengerArea
                        }

                        else -> {
                            null to null
                        }
                    }

                    // An idle departure step whose next point is in neither the passenger area nor
                    // the product's drtArea gives true. A point inside either area, a null point
                    // or a non-idle ride gives false. The comparator above re-runs this only when
                    // the step or the idle flag changes, so a product change alone keeps the old
                    // value.
                    return@map latlng != null && area != null &&
                        RideStateChecks.isIdle(ride) && !areasContainPointAction.matches(
                            latlng,
                            listOf(
                                area.area,
                                ride.product.drtArea.area,
                            )
                        )
                }
                .distinctUntilChanged()

            loading = knot.state
                .map<List<Marker>> { ride ->
                    val step = (ride as? RideState.Ready)?.step

                    if (step == null) {
                        return@map emptyList()
                    }

                    // Both markers are built for every non-null step, including steps below that
                    // use one or none.
                    val (markerFrom, markerTo) = getOriginAndDestinationMarkers(step)

                    return@map when (step) {
                        is PassengerAreaStatus.FinishedStep -> {
                            // Do not display markers at finished step
                            emptyList()
                        }

                        is PassengerAreaStatus.ScheduledRideDraft,
                        is PassengerAreaStatus.TimedRideDraft,
                        -> listOf(markerFrom, markerTo)

                        is PassengerAreaStatus.DepartureStep,
                        -> {
                            // Outside animation a departure step shows only the destination marker
                            // and an arrival step only the origin marker; while animating, both
                            // markers show.
                            if (RideStateChecks.isAnimating(ride)) {
                                listOf(markerFrom, markerTo)
                            } else {
                                listOf(markerTo)
                            }
                        }

                        is PassengerAreaStatus.ArrivalStep,
                        -> {
                            if (RideStateChecks.isAnimating(ride)) {
                                listOf(markerFrom, markerTo)
                            } else {
                                listOf(markerFrom)
                            }
                        }

                        is PassengerAreaStatus.RideDraftLoaded,
                        is PassengerAreaStatus.RideDraftCleared,
                        is PassengerAreaStatus.RideDraftDetails.RideDraftWithTime,
                        -> listOf(markerFrom, markerTo)

                        is PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers -> {
                            // This uses the same lookup as the track stream: no matching solution
                            // gives no markers, otherwise leg markers are built with the address
                            // formatter.
                            val solution = step.rideData.findSolutionById(step.selectedSolutionId)
                            solution?.let { RideOptionMapper.toLegMarkers(it, addressFormatter) } ?: emptyList()
                        }
                    }
                }
                .distinctUntilChanged()
        }
    }
