/*
 * Writes a reverse-geocoded address back into the origin and destination slots of a ride step, and
 * reads the point that a slot holds. applyAddress picks a copy helper for the step's variant. Each
 * helper runs every present slot through replaceAddressIfMatch and returns a modified copy. Steps
 * without address slots come back unchanged. No input object is mutated, so a caller always gets
 * either the same step or a new copy.
 */
package app.booking.dates

import app.booking.model.PassengerAreaStatus
import app.booking.model.PassengerAreaStatus.ArrivalStep
import app.booking.model.PassengerAreaStatus.DepartureStep
import app.booking.model.PassengerAreaStatus.FinishedStep
import app.booking.model.PassengerAreaStatus.RideDraftCleared
import app.booking.model.PassengerAreaStatus.RideDraftDetails
import app.booking.model.PassengerAreaStatus.RideDraftLoaded
import app.booking.model.PassengerAreaStatus.ScheduledRideDraft
import app.booking.model.PassengerAreaStatus.TimedRideDraft
import app.booking2.ConfirmationState
import app.geo.mapEither
import map.bounds.GeoPoint
import places.MapSegment
import places.MapSegment.ResolvedRideSetting

/**
 * A point is returned only when the slot exists and its value is a MapSegment.Point; a null slot
 * or any other kind of value gives null, so such a slot is not looked up.
 */
private fun AddressUpdates.extractPoint(
    slot: ConfirmationState?,
): GeoPoint? {
    return when {
        slot == null -> null
        slot.value !is MapSegment.Point -> null
        else -> (slot.value as MapSegment.Point).point
    }
}

// Only a slot still holding the bare point that was looked up gets the resolved address.
private fun AddressUpdates.replaceAddressIfMatch(
    slot: ConfirmationState,
    address: ResolvedRideSetting,
): ConfirmationState {
    if (slot.value !is MapSegment.Point) return slot
    // The point comparison discards a stale result: if the slot moved to another point while its
    // lookup was pending, the late address for the old point leaves the slot untouched.
    if ((slot.value as MapSegment.Point).point != address.point) return slot
    // The slot is rebuilt through mapEither with a block that ignores its input and yields the
    // resolved address.
    return slot.mapEither<Any?, ResolvedRideSetting>(
        block = {
            address
        },
    )
}

private fun AddressUpdates.updateHandleAddress(
    handle: ScheduledRideDraft,
    address: ResolvedRideSetting,
): ScheduledRideDraft {
    // Both slots are tried against the same address, so an origin and destination at the same point
    // both receive it; absent slots stay null.
    return handle.copy(
        origin = handle.origin?.let {
            replaceAddressIfMatch(
                slot = it,
                address = address,
            )
        },
        destination = handle.destination?.let {
            replaceAddressIfMatch(
                slot = it,
                address = address,
            )
        },
    )
}

/**
 * Timed drafts follow the same rule as scheduled ones: each optional slot is matched on its own
 * against the one address.
 */
private fun AddressUpdates.updateFormAddress(
    form: TimedRideDraft,
    address: ResolvedRideSetting,
): TimedRideDraft {
    return form.copy(
        origin = form.origin?.let {
            replaceAddressIfMatch(
                slot = it,
                address = address,
            )
        },
        destination = form.destination?.let {
            replaceAddressIfMatch(
                slot = it,
                address = address,
            )
        },
    )
}

private fun AddressUpdates.updateEventAddress(
    event: DepartureStep,
    address: ResolvedRideSetting,
): DepartureStep {
    // A departure always has an origin; only its destination may be absent.
    return event.copy(
        origin = replaceAddressIfMatch(
            slot = event.origin,
            address = address,
        ),
        destination = event.destination?.let {
            replaceAddressIfMatch(
                slot = it,
                address = address,
            )
        },
    )
}

private fun AddressUpdates.updateBlockAddress(
    block: ArrivalStep,
    address: ResolvedRideSetting,
): ArrivalStep {
    // An arrival carries only a destination to update.
    return block.copy(
        destination = replaceAddressIfMatch(
            slot = block.destination,
            address = address,
        ),
    )
}

/**
 * This when has no else branch, so adding a PassengerAreaStatus subtype stops compilation until it
 * gets a branch here. Finished, loaded, cleared and details steps are returned as the same
 * instance.
 */
private fun AddressUpdates.updateStepAddress(
    step: PassengerAreaStatus,
    address: ResolvedRideSetting,
): PassengerAreaStatus {
    return when (step) {
        is ScheduledRideDraft -> updateHandleAddress(
            handle = step,
            address = address,
        )
        is TimedRideDraft -> updateFormAddress(
            form = step,
            address = address,
        )
        is DepartureStep -> updateEventAddress(
            event = step,
            address = address,
        )
        is ArrivalStep -> updateBlockAddress(
            block = step,
            address = address,
        )
        is FinishedStep -> step
        is RideDraftLoaded -> step
        is RideDraftCleared -> step
        is RideDraftDetails -> step
    }
}

/**
 * The private helpers above are extensions on this object, so they can only be reached through
 * these two entry points or from code in this file.
 */
object AddressUpdates {

    fun pointOf(
        slot: ConfirmationState?,
    ): GeoPoint? {
        return extractPoint(slot)
    }

    /**
     * Example: an origin holding point P and a destination holding point Q, given an address for
     * P, comes back with only the origin replaced.
     */
    fun applyAddress(
        step: PassengerAreaStatus,
        address: ResolvedRideSetting,
    ): PassengerAreaStatus {
        return updateStepAddress(
            step = step,
            address = address,
        )
    }
}
