/*
 * Carries the date-time a date click starts from, plus its time zone.
 */
package app.booking.dates

import kotlinx.datetime.LocalDateTime as DateTimeValue
import java.time.ZoneId

data class DateClicked(val initialDate: DateTimeValue, val timezone: ZoneId)
