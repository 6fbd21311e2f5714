/*
 * An event asking the UI to open a date picker at a given date and time zone.
 */
package app.booking.dates

import kotlinx.datetime.LocalDateTime as DateTimeValue
import java.time.ZoneId

data class ShowDatePicker(
    val initialDate: DateTimeValue,
    val timezone: ZoneId,
) : DateTimeUiEvent
