package app.booking.dates

import kotlinx.datetime.LocalDateTime as DateTimeValue

/**
 * Entries in dates may be null; startDate and endDate are plain Long values.
 */
data class ShowSeriesDatePicker(
    val dates: List<DateTimeValue?>,
    val startDate: Long,
    val endDate: Long,
)
