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
 * A slot yields a point only while it holds a PointSegment; missing slots and any other segment
 * kind give null and are never looked up.
 */
private fun AddressUpdates.extractPoint(
    slot: ConfirmationState?,
): GeoPoint? {
    return when {
        slot == null -> null
        slot.value !is MapSegment.PointSegment -> null
        else -> slot.value.point
    }
}

// Only a slot still holding the bare point that was looked up gets the resolved address.
private fun AddressUpdates.replaceAddressIfMatch(
    slot: ConfirmationState,
    address: ResolvedRideSetting,
): ConfirmationState {
    if (slot.value !is MapSegment.PointSegment) return slot
    // Guards against a stale result: if the slot has since moved to another point, the address
    // belongs to the old one and is discarded.
    if (slot.value.point != address.point) return slot
    return slot.mapEither(
        transform = {
            address
        },
    )
}

private fun AddressUpdates.updateHandleAddress(
    handle: ScheduledRideDraft,
    address: ResolvedRideSetting,
): ScheduledRideDraft {
    // Both slots are tried against the same address, so a pickup and dropoff at the same point
    // both receive it; absent slots stay null.
    return handle.copy(
        pickup = handle.pickup?.let {
            replaceAddressIfMatch(
                slot = it,
                address = address,
            )
        },
        dropoff = handle.dropoff?.let {
            replaceAddressIfMatch(
                slot = it,
                address = address,
            )
        },
    )
}

private fun AddressUpdates.updateFormAddress(
    form: TimedRideDraft,
    address: ResolvedRideSetting,
): TimedRideDraft {
    return form.copy(
        pickup = form.pickup?.let {
            replaceAddressIfMatch(
                slot = it,
                address = address,
            )
        },
        dropoff = form.dropoff?.let {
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
    // A departure always has a pickup; only its dropoff may be absent.
    return event.copy(
        pickup = replaceAddressIfMatch(
            slot = event.pickup,
            address = address,
        ),
        dropoff = event.dropoff?.let {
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
    // An arrival carries only a dropoff to update.
    return block.copy(
        dropoff = replaceAddressIfMatch(
            slot = block.dropoff,
            address = address,
        ),
    )
}

private fun AddressUpdates.updateStepAddress(
    step: PassengerAreaStatus,
    address: ResolvedRideSetting,
): PassengerAreaStatus {
    // Steps without editable slots are returned as they are; the exhaustive when forces any new
    // step type to choose a branch here.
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
 * pointOf and applyAddress use the same PointSegment test, so only slots that were eligible for a
 * lookup can receive its result.
 */
object AddressUpdates {

    fun pointOf(
        slot: ConfirmationState?,
    ): GeoPoint? {
        return extractPoint(slot)
    }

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
