/*
 * Helper extensions for timed ride drafts. They check the draft's selected time against the picker
 * limits, filter ride state streams down to timed draft steps, and convert dates to UTC-midnight
 * epoch millis. They also build the prebooking time selection view state from the selection state,
 * which covers header, warning text, date and time rows, an optional lounge pair, an optional
 * series row and the confirm button.
 */
package app.booking.dates

import kotlinx.datetime.LocalDate as LocalDateValue
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toKotlinInstant
import app.time.TimeProvider
import app.geo.BookingTimeIssue as TimeValidity
import app.geo.checkBookingTime
import api.product.mapping.BookingTime
import api.product.mapping.LocationKind
import app.booking.model.BookingValidity
import app.booking.model.PassengerAreaStatus
import app.booking.model.RideState
import optional.OptionalMapper
import resources.R
import ride.creation.bottomsheet.TimeSelectionEvent
import text.UiText
import io.reactivex.rxjava3.core.Observable

/**
 * Checks the draft's fixed booking time, as a Kotlin Instant, against pickerConfig and the current
 * time from timeProvider. OptionalMapper turns the check's optional result into a nullable issue.
 */
internal fun PassengerAreaStatus.TimedRideDraft.dateStatus(timeProvider: TimeProvider): TimeValidity? {
    return OptionalMapper.toNullable(resolveSelection().time.toKotlinInstant().checkBookingTime(pickerConfig, timeProvider))
}

/** Emits the timed ride draft steps of ready ride states. */
internal fun Observable<RideState>.timedRideDrafts() = ofType(RideState.Ready::class.java)
    .map { state -> state.step }
    .ofType(PassengerAreaStatus.TimedRideDraft::class.java)

/**
 * Returns calendarFormat unchanged as the fixed booking time that dateStatus checks.
 */
private fun PassengerAreaStatus.TimedRideDraft.resolveSelection(): BookingTime.Fixed =
    calendarFormat

/**
 * UTC midnight as epoch millis, the day the date picker shows for it.
 */
internal fun LocalDateValue.getEpochMillis(): Long = atStartOfDayIn(TimeZone.UTC).toEpochMilliseconds()

/**
 * Converts each date in order, so an empty list gives an empty list. For example, 1970-01-02
 * becomes 86,400,000.
 */
internal fun List<LocalDateValue>.getEpochMillisList(): List<Long> = map {
    it.getEpochMillis()
}

/**
 * Maps the selection state to what the screen shows. Each known time issue picks its own warning
 * string, and a null issue gives an empty text.
 */
internal fun PrebookingTimeSelectionState.toSettingsState() : PrebookingTimeSelectionViewState {
    return PrebookingTimeSelectionViewState(
        header = UiText.CREATOR.fromResource(R.string.loungeSelectionHeader),
        invalidWarningText = when (invalidTimeError) {
            TimeValidity.IN_PAST -> UiText.CREATOR.fromResource(R.string.timeInPast)
            TimeValidity.TOO_EARLY -> UiText.CREATOR.fromResource(R.string.timeTooEarly)
            TimeValidity.TOO_LATE -> UiText.CREATOR.fromResource(R.string.timeTooLate)
            null -> UiText.EMPTY
        } ?: UiText.EMPTY,
        timeDates = listOf(
            PrebookingTimeSelectionViewState.Date(
                title = selectedDateText,
                isInvalid = invalidDateTime is BookingValidity.Invalid
            ),
            PrebookingTimeSelectionViewState.Time(
                title = selectedTimeText,
                isInvalid = invalidDateTime is BookingValidity.Invalid
            ),
        ),
        lounges = if (isLoungeSelectionEnabled) {
            // The pair is built only when lounge selection is enabled. Departure comes first,
            // arrival second, and each is marked selected by plain equality with selectedLounge.
            PrebookingTimeSelectionViewState.Lounge(
                title = UiText.CREATOR.fromResource(R.string.departureLounge),
                isSelected = selectedLounge == LocationKind.Departure,
                clickEvent = TimeSelectionEvent.LoungeClicked(LocationKind.Departure)
            ) to PrebookingTimeSelectionViewState.Lounge(
                title = UiText.CREATOR.fromResource(R.string.arrivalLounge),
                isSelected = selectedLounge == LocationKind.Arrival,
                clickEvent = TimeSelectionEvent.LoungeClicked(LocationKind.Arrival)
            )
        } else null,
        eldeZo = eldeZo?.let { eldeZo ->
            PrebookingTimeSelectionViewState.EldeZo(
                subTitle = if (eldeZo.dates.isEmpty()) {
                    // A series with no dates still shows a row, with the no-dates text instead of
                    // a count.
                    UiText.CREATOR.fromResource(R.string.noSeriesDates)
                } else {
                    // The date count is passed twice: once to choose the plural form and once as
                    // the format argument, so 3 dates gives the plural text filled with 3.
                    UiText.CREATOR.fromPlural(R.plurals.seriesDates, eldeZo.dates.size, eldeZo.dates.size)
                },
                isChecked = eldeZo.userEnabled
            )
        },
        isConfirmButtonEnabled = !isBookingTimeConfirmed && invalidDateTime == BookingValidity.Valid && invalidTimeError == null
    )
}
