/*
 * Data holder for a passenger area status step, which may be null.
 */
package app.booking.dates

import app.booking.model.PassengerAreaStatus

internal data class ToggleProductSelectionButtonVisibility(
    val step: PassengerAreaStatus?,
)
