/*
 * Reads booking progress out of the PassengerAreaStatus variants. toSummary gathers the confirmed
 * time, origin and destination and reduces them to the most advanced BookingValidator stage.
 * isResolved, getDestination and getBookingTime read one field per variant. isSameRideState
 * compares two statuses only on the fields each variant tracks. The when blocks have no else
 * branch, so a new variant has to be handled in each function. label wraps an incident state in a
 * fresh IncidentModel.
 */
package app.booking.dates

import incident.IncidentModel
import places.MapSegment
import app.resources2.ResourceIds
import app.booking.model.PassengerAreaStatus
import app.booking.model.PassengerAreaStatus.ArrivalStep
import app.booking.model.PassengerAreaStatus.DepartureStep
import app.booking.model.PassengerAreaStatus.FinishedStep as Initial
import app.booking.model.PassengerAreaStatus.RideDraftCleared
import app.booking.model.PassengerAreaStatus.RideDraftDetails
import app.booking.model.PassengerAreaStatus.RideDraftLoaded
import app.booking.model.PassengerAreaStatus.ScheduledRideDraft
import app.booking.model.PassengerAreaStatus.TimedRideDraft
import app.booking2.ConfirmationState as Setting
import text.UiText
import api.product.mapping.BookingTime
import app.booking3.BookingValidator
import java.util.UUID

/**
 * A stage needs every earlier field. A DepartureStep whose origin is not a confirmed
 * ResolvedRideSetting gets no time and returns null rather than TimeStage.
 */
internal fun PassengerAreaStatus.toSummary(): BookingValidator.BookingStage? {
    val bookingTime: BookingTime?
    val origin: MapSegment.ResolvedRideSetting?
    val destination: MapSegment.ResolvedRideSetting?

    when (this) {
        is ScheduledRideDraft -> {
            // The draft variants contribute only a time, so they reach at most TimeStage even when
            // their origin and destination are set.
            bookingTime = this.bookingTime.resolveOrNull()
            origin = null
            destination = null
        }
        is TimedRideDraft -> {
            bookingTime = this.confirmation.resolveOrNull()
            origin = null
            destination = null
        }
        is DepartureStep -> {
            origin = this.origin.resolvedRideSetting()
            if (origin != null) {
                bookingTime = this.bookingTime
            } else {
                bookingTime = null
            }
            destination = null
        }
        is ArrivalStep -> {
            destination = this.destination.resolvedRideSetting()
            if (destination != null) {
                bookingTime = this.bookingTime
                origin = this.origin
            } else {
                bookingTime = null
                origin = null
            }
        }
        is Initial,
        is RideDraftLoaded,
        is RideDraftCleared,
        is RideDraftDetails -> {
            bookingTime = null
            origin = null
            destination = null
        }
    }

    // The checks run from most to least complete. A time with a destination but no origin falls
    // through to TimeStage.
    return when {
        bookingTime != null && origin != null && destination != null ->
            BookingValidator.BookingStage.DestinationStage(bookingTime, origin, destination)
        bookingTime != null && origin != null ->
            BookingValidator.BookingStage.OriginStage(bookingTime, origin)
        bookingTime != null ->
            BookingValidator.BookingStage.TimeStage(bookingTime)
        else -> null
    }
}

/**
 * True only when the field the variant is currently editing is Confirmed. The other variants
 * always report false.
 */
internal fun PassengerAreaStatus.isResolved(): Boolean {
    return when (this) {
        is ScheduledRideDraft -> bookingTime is Setting.Confirmed
        is TimedRideDraft -> confirmation is Setting.Confirmed
        is DepartureStep -> origin is Setting.Confirmed
        is ArrivalStep -> destination is Setting.Confirmed
        is Initial,
        is RideDraftLoaded,
        is RideDraftCleared,
        is RideDraftDetails -> false
    }
}

/**
 * Every call creates a random UUID, so two labels of the same state get different ids.
 */
internal fun IncidentModel.IncidentState.label(): IncidentModel {
    return IncidentModel(
        id = UUID.randomUUID().toString(),
        state = this,
        actionText = UiText.EMPTY,
        message = UiText.CREATOR.fromResource(ResourceIds.incidentTitle),
        link = null
    )
}

@Suppress("UNCHECKED_CAST")
private fun <T> Setting?.resolveOrNull(): T? {
    return (this as? Setting.Confirmed)?.value as T?
}

internal fun PassengerAreaStatus.getDestination(): MapSegment? {
    return when (this) {
        is Initial -> null
        is ScheduledRideDraft -> destination.resolveOrNull()
        is TimedRideDraft -> destination.resolveOrNull()
        is DepartureStep -> destination.resolveOrNull()
        is ArrivalStep -> destination.resolveOrNull()
        is RideDraftLoaded -> destination
        is RideDraftCleared -> destination
        is RideDraftDetails -> destination
    }
}

/**
 * RideDraftCleared supplies its schedule field as the booking time. The step variants return their
 * field as stored, unconfirmed or not.
 */
internal fun PassengerAreaStatus.getBookingTime(): BookingTime? {
    return when (this) {
        is Initial -> null
        is ScheduledRideDraft -> bookingTime.resolveOrNull()
        is TimedRideDraft -> confirmation.resolveOrNull()
        is DepartureStep -> bookingTime
        is ArrivalStep -> bookingTime
        is RideDraftLoaded -> bookingTime
        is RideDraftCleared -> schedule
        is RideDraftDetails -> bookingTime
    }
}

// Confirmed value of the setting, if it is a resolved location.
@Suppress("UNCHECKED_CAST")
private fun Setting?.resolvedRideSetting(): MapSegment.ResolvedRideSetting? {
    // Unlike resolveOrNull, the safe cast gives null for a Confirmed value of any other type.
    return (this as? Setting.Confirmed)?.value as? MapSegment.ResolvedRideSetting
}

/**
 * Identity is tried first, then a comparison of fields that narrows as the draft advances. For
 * example, two ArrivalSteps with equal destinations but different origins count as the same. A
 * null current gives false in every branch.
 */
internal fun isSameRideState(
    previous: PassengerAreaStatus,
    current: PassengerAreaStatus?
): Boolean {
    return when (previous) {
        is Initial -> {
            previous == current
        }
        is ScheduledRideDraft -> {
            previous === current || (current is ScheduledRideDraft &&
                previous.bookingTime == current.bookingTime &&
                previous.origin == current.origin &&
                previous.destination == current.destination)
        }
        is TimedRideDraft -> {
            previous === current || (current is TimedRideDraft &&
                previous.confirmation == current.confirmation &&
                previous.origin == current.origin &&
                previous.destination == current.destination)
        }
        is DepartureStep -> {
            previous === current || (current is DepartureStep &&
                previous.origin == current.origin &&
                previous.destination == current.destination)
        }
        is ArrivalStep -> {
            previous === current || (current is ArrivalStep &&
                previous.destination == current.destination)
        }
        is RideDraftLoaded -> {
            previous == current
        }
        is RideDraftCleared -> {
            previous == current
        }
        is RideDraftDetails -> {
            previous == current
        }
    }
}
