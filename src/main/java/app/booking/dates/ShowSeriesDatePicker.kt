package app.booking.dates

/**
 * The series dates, startDate and endDate as epoch millis.
 */
data class ShowSeriesDatePicker(
    val dates: List<Long>,
    val startDate: Long,
    val endDate: Long,
) : DateTimeUiEvent
