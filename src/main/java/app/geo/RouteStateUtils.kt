package app.geo

import app.booking2.ConfirmationState
import app.booking.model.PassengerAreaStatus
import app.booking.model.PassengerAreaStatus.ArrivalStep
import app.booking.model.PassengerAreaStatus.DepartureStep
import app.booking.model.PassengerAreaStatus.FinishedStep
import app.booking.model.PassengerAreaStatus.RideDraftCleared
import app.booking.model.PassengerAreaStatus.RideDraftDetails
import app.booking.model.PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers
import app.booking.model.PassengerAreaStatus.RideDraftLoaded
import app.booking.model.PassengerAreaStatus.ScheduledRideDraft
import app.booking.model.PassengerAreaStatus.TimedRideDraft
import map.bounds.GeoPoint
import map.viewport.MapViewport
import places.MapSegment

/** The route ends and the viewport of a ride creation step, whichever step it is. */
object RouteStateUtils {

    /** The origin set so far, confirmed or not; null while the step has none. */
    @JvmStatic
    fun getNextSegment(step: PassengerAreaStatus): MapSegment? = when (step) {
        is FinishedStep -> step.startValue?.value as? MapSegment
        is ScheduledRideDraft -> step.origin?.value as? MapSegment
        is TimedRideDraft -> step.origin?.value as? MapSegment
        is DepartureStep -> step.origin.value as? MapSegment
        is ArrivalStep -> step.origin
        is RideDraftLoaded -> null
        is RideDraftCleared -> step.origin
        is RideDraftDetails -> step.origin
    }

    /** The destination set so far, confirmed or not; null while the step has none. */
    @JvmStatic
    fun getEndSegment(step: PassengerAreaStatus): MapSegment? = when (step) {
        is FinishedStep -> step.endValue?.value as? MapSegment
        is ScheduledRideDraft -> step.destination?.value as? MapSegment
        is TimedRideDraft -> step.destination?.value as? MapSegment
        is DepartureStep -> step.destination?.value as? MapSegment
        is ArrivalStep -> step.destination?.value as? MapSegment
        is RideDraftLoaded -> step.destination
        is RideDraftCleared -> step.destination
        is RideDraftDetails -> step.destination
    }

    /** The origin's point; null while the step has no origin. */
    @JvmStatic
    fun getNextLatLng(step: PassengerAreaStatus): GeoPoint? = getNextSegment(step)?.point

    /** The destination's point; null while the step has no destination. */
    @JvmStatic
    fun getEndLatLng(step: PassengerAreaStatus): GeoPoint? = getEndSegment(step)?.point

    /** The origin's slot while it may still be a bare point; null once the step holds it resolved. */
    @JvmStatic
    fun getNextSlot(step: PassengerAreaStatus): ConfirmationState? = when (step) {
        is FinishedStep -> step.startValue
        is ScheduledRideDraft -> step.origin
        is TimedRideDraft -> step.origin
        is DepartureStep -> step.origin
        else -> null
    }

    /** The destination's slot while it may still be a bare point; null once the step holds it resolved. */
    @JvmStatic
    fun getEndSlot(step: PassengerAreaStatus): ConfirmationState? = when (step) {
        is FinishedStep -> step.endValue
        is ScheduledRideDraft -> step.destination
        is TimedRideDraft -> step.destination
        is DepartureStep -> step.destination
        is ArrivalStep -> step.destination
        else -> null
    }

    /** The step showing the map at this viewport. */
    @JvmStatic
    fun applyViewport(step: PassengerAreaStatus, viewport: MapViewport): PassengerAreaStatus = when (step) {
        is FinishedStep -> step.copy(viewport = viewport)
        is ScheduledRideDraft -> step.copy(viewport = viewport)
        is TimedRideDraft -> step.copy(viewport = viewport)
        is DepartureStep -> step.copy(viewport = viewport)
        is ArrivalStep -> step.copy(viewport = viewport)
        is RideDraftLoaded -> step.copy(viewport = viewport)
        is RideDraftCleared.Pending -> step.copy(viewport = viewport)
        is RideDraftCleared.Submitted -> step.copy(viewport = viewport)
        is RideDraftCleared.Cancelling -> step.copy(viewport = viewport)
        is RideDraftDetails.RideDraftWithTime -> step.copy(viewport = viewport)
        is RideDraftWithOffers.Timed -> step.copy(viewport = viewport)
        is RideDraftWithOffers.Untimed -> step.copy(viewport = viewport)
    }

    /**
     * The step before this one, rebuilt from what this step holds with its own choice unconfirmed;
     * null for the product selection and where this step does not hold what the step before needs.
     */
    @JvmStatic
    fun getPreviousState(step: PassengerAreaStatus): PassengerAreaStatus? = when (step) {
        is TimedRideDraft -> ScheduledRideDraft(
            step.product, step.confirmation.rightOf(), step.origin, step.destination, step.viewport, step.passengerSelection,
        )
        is DepartureStep -> ScheduledRideDraft(
            step.product, step.bookingTime.toRight(), step.origin.rightOf(), step.destination, step.viewport, step.passengerSelection,
        )
        else -> null
    }

    /** The same step with every choice it still holds as a slot unconfirmed. */
    @JvmStatic
    fun unconfirmAll(step: PassengerAreaStatus): PassengerAreaStatus = when (step) {
        is FinishedStep -> step.copy(startValue = step.startValue?.rightOf(), endValue = step.endValue?.rightOf())
        is ScheduledRideDraft -> step.copy(
            bookingTime = step.bookingTime.rightOf(), origin = step.origin?.rightOf(), destination = step.destination?.rightOf(),
        )
        is TimedRideDraft -> step.copy(
            confirmation = step.confirmation.rightOf(), origin = step.origin?.rightOf(), destination = step.destination?.rightOf(),
        )
        is DepartureStep -> step.copy(origin = step.origin.rightOf(), destination = step.destination?.rightOf())
        is ArrivalStep -> step.copy(destination = step.destination.rightOf())
        else -> step
    }
}
