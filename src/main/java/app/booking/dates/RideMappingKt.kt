package app.booking.dates

import calendar.LocalDateValue
import calendar.ZoneIdentifier
import calendar.Zoned
import clock.TimeProvider
import geo.TimeValidity
import geo.checkBookingTime
import mapping.BookingTime
import api.product.mapping.LocationKind
import model.DateTimeValidity
import app.booking.model.PassengerAreaStatus
import app.booking.model.RideState
import optional.OptionalMapper
import resources.Plurals
import resources.Strings
import selection.TimeSelectionAction
import text.UiText
import io.reactivex.rxjava3.core.Observable

/**
 * Checks the resolved selection, so a non-fixed booking time is validated as the default time;
 * null when the check yields no value.
 */
private fun getDateStatus(draft: PassengerAreaStatus.TimedRideDraft, timeProvider: TimeProvider): TimeValidity? {
    return OptionalMapper.getOrNull(checkBookingTime(draft.resolveSelection().time, draft.bookingRules, timeProvider))
}

/** Emits the timed ride draft steps of ready ride states. */
private fun Observable<RideState>.mapStateStream() = ofType(RideState.Ready::class.java)
    .map { state -> state.step }
    .ofType(PassengerAreaStatus.TimedRideDraft::class.java)

/**
 * Any booking time that is not FixedTime falls back to the rules' default time.
 */
private fun PassengerAreaStatus.TimedRideDraft.resolveSelection(): BookingTime.Fixed =
    this.timeSelection.bookingTime as? BookingTime.Fixed
        ?: bookingRules.defaultTime

/**
 * Midnight in the device's default zone as epoch millis; at UTC+2 this is 7,200,000 ms earlier
 * than UTC midnight of the same date.
 */
private fun LocalDateValue.toZonedDateTime(): Long = Zoned.atStartOfDay(this, ZoneIdentifier.systemDefault()).toEpochMillis()

/**
 * Keeps the order and size of the input list.
 */
private fun List<LocalDateValue>.toZonedDateTime(): List<Long> = map {
    it.toZonedDateTime()
}

private fun PrebookingTimeSelectionState.toViewState() : PrebookingTimeSelectionViewState {
    // The confirm button shows only when the time is not yet confirmed, the date and time are
    // valid, and there is no time error.
    return PrebookingTimeSelectionViewState(
        loungeSelectionHeader = UiText.CREATOR.fromResource(Strings.loungeSelectionHeader),
        invalidTimeError = when (invalidTimeError) {
            TimeValidity.IN_PAST -> UiText.CREATOR.fromResource(Strings.timeInPast)
            TimeValidity.TOO_EARLY -> UiText.CREATOR.fromResource(Strings.timeTooEarly)
            TimeValidity.TOO_LATE -> UiText.CREATOR.fromResource(Strings.timeTooLate)
            // No time error gives empty text rather than null.
            null -> UiText.EMPTY
        } ?: UiText.EMPTY,
        timeDateItems = listOf(
            PrebookingTimeSelectionViewState.TimeDateItem.DateItem(
                displayText = selectedDateText,
                invalid = invalidDateTime is DateTimeValidity.Invalid.Date || invalidDateTime is DateTimeValidity.Invalid.DateAndTime
            ),
            PrebookingTimeSelectionViewState.TimeDateItem.TimeItem(
                displayText = selectedTimeText,
                invalid = invalidDateTime is DateTimeValidity.Invalid.Time || invalidDateTime is DateTimeValidity.Invalid.DateAndTime
            ),
        ),
        loungeSelection = if (isLoungeSelectionEnabled) {
            // Both lounges are always built together, departure first and arrival second; the pair
            // is null when lounge selection is disabled.
            PrebookingTimeSelectionViewState.Lounge(
                title = UiText.CREATOR.fromResource(Strings.departureLounge),
                isSelected = selectedLounge == LocationKind.Departure,
                loungeKind = TimeSelectionAction.LoungeClicked(LocationKind.Departure)
            ) to PrebookingTimeSelectionViewState.Lounge(
                title = UiText.CREATOR.fromResource(Strings.arrivalLounge),
                isSelected = selectedLounge == LocationKind.Arrival,
                loungeKind = TimeSelectionAction.LoungeClicked(LocationKind.Arrival)
            )
        } else null,
        bookingSeries = eldeZo?.let { eldeZo ->
            PrebookingTimeSelectionViewState.RideSeries(
                displayText = if (eldeZo.dates.isEmpty()) {
                    // An empty series gets its own text; otherwise the count is passed both as the
                    // plural quantity and as the format argument, so 3 dates gives quantity 3
                    // formatted with 3.
                    UiText.CREATOR.fromResource(Strings.noSeriesDates)
                } else {
                    UiText.CREATOR.fromPlural(Plurals.seriesDates, eldeZo.dates.size, eldeZo.dates.size)
                },
                enabled = eldeZo.userEnabled
            )
        },
        isConfirmButtonVisible = !isBookingTimeConfirmed && invalidDateTime == DateTimeValidity.Valid && invalidTimeError == null
    )
}
