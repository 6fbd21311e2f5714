/*
 * Immutable holder for the booking bottom area: bookability, fare and date texts, validity and
 * transit link.
 */
package app.booking

import app.booking3.WaitLimit
import text.UiText

data class BookingBottomModel(
    val bookable: Boolean?,
    val fareText: UiText,
    val isFareChargeable: Boolean,
    val dateAndPassengerText: UiText,
    val rideValidForPassenger: WaitLimit,
    val publicTransportUrl: String?
)
