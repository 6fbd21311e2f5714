package app.booking.dates

import kotlinx.datetime.LocalDateTime as DateTimeValue

/** A picker the time selection asks its view to open ([DateTimePresenter]). */
interface DateTimeUiEvent

/** Opens the time picker at this date and time. */
data class ShowTimePicker(val time: DateTimeValue) : DateTimeUiEvent
