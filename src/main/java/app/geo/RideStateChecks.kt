/*
 * Helpers that read and rebuild immutable RideState values. The predicates work out map movement,
 * route info and booking eligibility from the state's fields. The with functions return a copy of
 * either Starting or Ready with one part replaced. Ready also carries a step that several helpers
 * branch on: some replace its passenger selection or viewport, and others rebuild a draft step as
 * a different draft kind. RideStateChecks exposes a few of these as static functions.
 */
package app.geo

import app.booking.model.LocationResult
import app.booking.model.MapMovement
import app.booking.model.PassengerSelectionResult
import app.booking.model.RideData
import app.booking.model.RideState
import app.booking.model.PassengerAreaStatus.ArrivalStep
import app.booking.model.PassengerAreaStatus.DepartureStep
import app.booking.model.PassengerAreaStatus.FinishedStep
import app.booking.model.PassengerAreaStatus.RideDraftCleared
import app.booking.model.PassengerAreaStatus.RideDraftDetails
import app.booking.model.PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers
import app.booking.model.PassengerAreaStatus.RideDraftLoaded
import app.booking.model.PassengerAreaStatus.ScheduledRideDraft
import app.booking.model.PassengerAreaStatus.TimedRideDraft
import app.logging.LogLevel
import app.logging.Logger
import map.bounds.GeoPoint
import places.MapSegment
import map.viewport.MapViewport

/**
 * True only when the product can be prebooked or booked ad hoc, and the segment that
 * RouteStateUtils picks as next for the current step is a ResolvedRideSetting whose id is still
 * null. Both conditions must hold, so a bookable product with an already identified setting gives
 * false.
 */
internal fun RideState.Ready.isProductAvailable() =
    RouteStateUtils.getNextSegment(step).let { segment ->
        (product.prebookable || product.adHocBookable) && segment is MapSegment.ResolvedRideSetting && segment.id == null
    }

internal val RideState.isAnimating: Boolean
    get() = this.mapMovement == MapMovement.ANIMATING

internal val RideState.isDragging: Boolean
    get() = this.mapMovement == MapMovement.DRAGGING

internal val RideState.isIdle: Boolean
    get() = this.mapMovement == MapMovement.IDLE

/**
 * Starting is never eligible. A Ready state is eligible only while its step is an ArrivalStep and
 * isProductAvailable holds, so any draft, departure or finished step gives false whatever the
 * product allows.
 */
internal val RideState.isBookingEligible: Boolean
    get() = when (this) {
        is RideState.Ready -> {
            val step = this.step
            step is ArrivalStep && this.isProductAvailable()
        }

        is RideState.Starting -> false
    }

internal val RideState.hasRouteInfo: Boolean
    get() = this is RideState.Ready && this.pointsOfInterestData.routeInfo != null


/**
 * The three builders below pass the same product, time, endpoints, passenger selection, offers and
 * viewport from the receiver, add the given ride data, and differ only in the draft kind they
 * build.
 */
internal fun RideDraftDetails.withRideData(rideData: RideData): RideDraftDetails.RideDraftWithTime =
    RideDraftDetails.RideDraftWithTime(
        product, bookingTime, origin, destination, passengerSelection, rideData, offers, viewport,
    )

internal fun RideDraftDetails.withRideDataTimed(rideData: RideData): RideDraftWithOffers.Timed =
    RideDraftWithOffers.Timed(
        product, bookingTime, origin, destination, passengerSelection, rideData, offers, viewport,
    )

internal fun RideDraftDetails.withRideDataUntimed(rideData: RideData): RideDraftWithOffers.Untimed =
    RideDraftWithOffers.Untimed(
        product, bookingTime, origin, destination, passengerSelection, rideData, offers, viewport,
    )

/**
 * The change argument is used only in the log and exception messages. Starting throws. Finished,
 * detailed and cleared steps are logged at warn level and the state is returned unchanged. Every
 * other step gets block applied to its passenger selection. For Arrival, Departure, Scheduled and
 * Timed steps a null selection stays null and block does not run. RideDraftLoaded applies block
 * directly, without a null check.
 */
internal inline fun RideState.applyChange(
    change: Any,
    block: PassengerSelectionResult.() -> PassengerSelectionResult
): RideState {
    return when (this) {
        is RideState.Starting -> throw IllegalStateException("Unexpected $change in $this")
        is RideState.Ready -> {
            when (val step = step) {
                is FinishedStep,
                is RideDraftDetails,
                is RideDraftCleared -> {
                    if (Logger.isLoggable(LogLevel.WARN)) {
                        Logger.warn(this, "Unexpected $change in $this", null)
                    }
                    this
                }

                is ArrivalStep -> this.copy(
                    step = step.copy(passengerSelection = step.passengerSelection?.block())
                )

                is DepartureStep -> this.copy(
                    step = step.copy(passengerSelection = step.passengerSelection?.block())
                )

                is RideDraftLoaded -> this.copy(
                    step = step.copy(passengerSelection = step.passengerSelection.block())
                )

                is ScheduledRideDraft -> this.copy(
                    step = step.copy(passengerSelection = step.passengerSelection?.block())
                )

                is TimedRideDraft -> this.copy(
                    step = step.copy(passengerSelection = step.passengerSelection?.block())
                )
            }
        }
    }
}

/**
 * With on true, the current point is kept as Present, or Absent if there is none. With on false,
 * the result is PermissionDenied whatever point was stored.
 */
internal inline fun RideState.withIndicator(on: Boolean): RideState {
    val indicator = if (on) {
        userLocationData.point?.let { LocationResult.Present(it) } ?: LocationResult.Absent
    } else {
        LocationResult.PermissionDenied
    }
    return when (this) {
        is RideState.Starting -> this.copy(userLocationData = indicator)
        is RideState.Ready -> this.copy(userLocationData = indicator)
    }

}

internal inline fun RideState.withMapMovement(mapMovement: MapMovement): RideState {
    return when (this) {
        is RideState.Starting -> this.copy(mapMovement = mapMovement)
        is RideState.Ready -> this.copy(mapMovement = mapMovement)
    }

}

/**
 * Starting stores the viewport on the state itself. Ready leaves its own fields alone and lets
 * RouteStateUtils fold the viewport into the step.
 */
internal fun RideState.withMapViewport(mapViewport: MapViewport): RideState {
    return when (this) {
        is RideState.Starting -> this.copy(mapViewport = mapViewport)
        is RideState.Ready -> this.copy(step = RouteStateUtils.applyViewport(step, mapViewport))
    }
}

/**
 * The new pickup point is used only while the current location data is a PointResult. For example,
 * a state already at PermissionDenied stays PermissionDenied even when a non-null pickupLocation
 * is given. Otherwise a null pickup becomes Absent.
 */
internal fun RideState.withPickupLocation(pickupLocation: GeoPoint?): RideState {
    val locationResult = if (userLocationData is LocationResult.PointResult) {
        if (pickupLocation != null) LocationResult.Present(pickupLocation) else LocationResult.Absent
    } else {
        LocationResult.PermissionDenied
    }
    return when (this) {
        is RideState.Starting -> this.copy(userLocationData = locationResult)
        is RideState.Ready -> this.copy(userLocationData = locationResult)
    }
}

/** Ride creation step checks Java and Kotlin callers reach by name. */
object RideStateChecks {
    @JvmStatic fun isAnimating(state: RideState): Boolean = state.isAnimating
    @JvmStatic fun isDragging(state: RideState): Boolean = state.isDragging
    @JvmStatic fun isIdle(state: RideState): Boolean = state.isIdle
    @JvmStatic fun hasRouteInfo(state: RideState): Boolean = state.hasRouteInfo

    /** The draft, of the same kind, with the given final ride data. */
    @JvmStatic
    fun withRideDataFinal(step: RideDraftDetails, dataFinal: RideData): RideDraftDetails = when (step) {
        is RideDraftDetails.RideDraftWithTime -> step.copy(rideData = dataFinal)
        is RideDraftWithOffers.Timed -> step.copy(rideData = dataFinal)
        is RideDraftWithOffers.Untimed -> step.copy(rideData = dataFinal)
    }
}
