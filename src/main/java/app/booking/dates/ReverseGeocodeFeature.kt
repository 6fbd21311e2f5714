/*
 * Reverse-geocodes the route endpoints of a ready ride and folds the addresses back into the ride
 * state inside a composite knot. Ready states are reduced to their step. Each distinct step yields
 * its next-slot and end-slot points, and each point is resolved through LocationMapper with a
 * minimum 500 ms wait. Every result becomes a LocationResolved change, and the reducer merges it
 * into the current step through AddressUpdates.applyAddress. Lookups are not cancelled when the
 * step changes, so the point check in AddressUpdates drops outdated results.
 */
package app.booking.dates

import app.booking.model.PassengerAreaStatus
import app.booking.model.RideState
import app.booking3.LocationMapper
import app.geo.RouteStateUtils
import app.knot.Feature
import io.reactivex.rxjava3.functions.BiFunction
import java.util.concurrent.TimeUnit
import map.bounds.GeoPoint
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.kotlin.toObservable
import io.reactivex.rxjava3.schedulers.Schedulers
import places.MapSegment.ResolvedRideSetting
import de.halfbit.knot3.EventsBuilder
import de.halfbit.knot3.Effect
import de.halfbit.knot3.DelegatingPrimeBuilder
import de.halfbit.knot3.DelegatingChangesBuilder
import de.halfbit.knot3.CompositeKnot

/**
 * waitScheduler drives only the 500 ms timer, which lets tests supply a controllable scheduler.
 */
class ReverseGeocodeFeature(
    private val reverseGeocodeAction: LocationMapper,
    private val waitScheduler: Scheduler,
) : Feature<RideState> {

    /**
     * Production use gets the RxJava computation scheduler for the timer.
     */
    constructor(reverseGeocodeAction: LocationMapper) : this(
        reverseGeocodeAction = reverseGeocodeAction,
        waitScheduler = Schedulers.computation(),
    )

    private sealed class Result {
        data class LocationResolved(val address: ResolvedRideSetting) : Result()
    }

    /**
     * Maps a ready state to its whole step, so distinctUntilChanged compares steps rather than
     * single points.
     */
    private class PointExtractor : (RideState.Ready) -> PassengerAreaStatus {

        override fun invoke(
            state: RideState.Ready,
        ): PassengerAreaStatus = state.step
    }

    /**
     * The timer's value is discarded; only the address passes through the zip.
     */
    private class AddressZipper : BiFunction<ResolvedRideSetting, Long, ResolvedRideSetting> {
        override fun apply(
            address: ResolvedRideSetting,
            delay: Long,
        ): ResolvedRideSetting = address
    }

    override fun install(
        knot: CompositeKnot<RideState>,
    ) {
        knot.registerPrime<Result, Any> { configurePrime(knot, feature = this@ReverseGeocodeFeature, change = this) }
    }

    private fun configurePrime(
        knot: CompositeKnot<RideState>,
        feature: ReverseGeocodeFeature,
        change: DelegatingPrimeBuilder<RideState, Result, Any>,
    ) {
        // Events are registered before changes, so the LocationResolved reducer is wired to the
        // stream that produces those results.
        change.events { registerEvents(knot, feature, event = this) }
        change.changes { registerChanges(change = this) }
    }

    private fun registerChanges(
        change: DelegatingChangesBuilder<RideState, Result, Any>,
    ) {
        change.reduce(Result.LocationResolved::class) { action ->
            reduceLocationChange(change, this, action)
        }
    }

    private fun registerEvents(
        knot: CompositeKnot<RideState>,
        feature: ReverseGeocodeFeature,
        event: EventsBuilder<Result>,
    ) {
        event.source { knot.resolveLocations(feature) }
    }

    private fun reduceLocationChange(
        change: DelegatingChangesBuilder<RideState, Result, Any>,
        state: RideState,
        action: Result.LocationResolved,
    ): Effect<RideState, Any> {
        // While the ride is still starting, a result is dropped and the state is returned as is.
        return when (state) {
            is RideState.Starting -> Effect.WithAction(state)
            is RideState.Ready -> applyAddress(
                change,
                state,
                action,
            )
        }
    }

    private fun applyAddress(
        change: DelegatingChangesBuilder<RideState, Result, Any>,
        state: RideState.Ready,
        action: Result.LocationResolved,
    ): Effect<RideState, Any> {
        // If neither slot still holds the resolved point, the step's contents stay the same and
        // only a copy of the ready state is emitted.
        val updated = AddressUpdates.applyAddress(state.step, action.address)
        return Effect.WithAction(
            state.copy(step = updated),
        )
    }

    private fun CompositeKnot<RideState>.resolveLocations(
        feature: ReverseGeocodeFeature,
    ): Observable<Result> {
        // Any change to the step, including one from an applied address, re-emits both endpoint
        // points. An unchanged endpoint that still holds a point is therefore looked up again.
        // flatMap lets earlier lookups finish in any order.
        return state
            .ofType(RideState.Ready::class.java)
            .map(PointExtractor())
            .distinctUntilChanged()
            .flatMap(::endpointsOf)
            .flatMapMaybe { point -> resolveWithTimeout(feature, point) }
            .map(::toResult)
    }

    // The resolved address is emitted no sooner than 500 ms after the lookup starts.
    private fun resolveWithTimeout(
        feature: ReverseGeocodeFeature,
        point: GeoPoint,
    ): MaybeSource<ResolvedRideSetting> {
        val location = feature.reverseGeocodeAction.toLocation(point)
        val delay = Maybe.timer(500, TimeUnit.MILLISECONDS, feature.waitScheduler)
        // zip waits for both sources. Example: a lookup that answers in 120 ms is emitted at 500
        // ms, and one that answers in 800 ms is emitted at 800 ms. If the lookup completes empty,
        // zip completes empty as well.
        return Maybe.zip(location, delay, AddressZipper())
    }

    /**
     * The next-slot point comes before the end-slot point, and null points are dropped, so a step
     * yields zero, one or two lookups.
     */
    private fun endpointsOf(step: PassengerAreaStatus): ObservableSource<GeoPoint> {
        return listOfNotNull(
            AddressUpdates.pointOf(RouteStateUtils.getNextSlot(step)),
            AddressUpdates.pointOf(RouteStateUtils.getEndSlot(step)),
        ).toObservable()
    }

    private fun toResult(
        resolved: ResolvedRideSetting,
    ): Result = Result.LocationResolved(resolved)
}
