/*
 * Holds, as one immutable value, the prebooking time picker's chosen lounge, its date and time
 * texts, and its validity and confirmation flags.
 */
package app.booking.dates

import api.product.mapping.LocationKind
import app.booking.model.BookingValidity as InvalidDateTime
import app.booking.model.EldeZo
import app.geo.BookingTimeIssue as InvalidTimeError

/**
 * Data class equality covers all eight properties, including the nullable ones.
 */
data class PrebookingTimeSelectionState(
    val selectedLounge: LocationKind?,
    val selectedTimeText: String,
    val selectedDateText: String,
    val invalidDateTime: InvalidDateTime,
    val isLoungeSelectionEnabled: Boolean,
    val invalidTimeError: InvalidTimeError?,
    val isBookingTimeConfirmed: Boolean,
    val eldeZo: EldeZo?
)
