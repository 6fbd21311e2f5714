/*
 * Carries the chosen series dates together with start and end bounds as longs.
 */
package app.booking.dates

import kotlinx.datetime.LocalDate as LocalDateValue

data class SeriesDatesSelectionClicked(
    val dates: List<LocalDateValue>,
    val startDate: Long,
    val endDate: Long
)
