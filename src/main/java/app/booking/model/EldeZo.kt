package app.booking.model

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate

/**
 * Nothing here requires startDate to precede endDate.
 */
data class EldeZo(
    val userEnabled: Boolean,
    val dates: List<LocalDate>,
    val startDate: Instant,
    val endDate: Instant,
)

/** A ride series counts as recurring while it is active ([TransitModeChecker]). */
fun EldeZo?.isRecurring(): Boolean = TransitModeChecker.isActive(this)
