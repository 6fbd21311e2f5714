/*
 * Helpers that update a ride offer list with a single option and turn strings and driver notes
 * into display values.
 */
package app.booking.dates

import app.booking.model.DriverNote
import app.booking2.RideOption
import text.UiText

typealias RideOffers = List<RideOption>

fun RideOffers.filterOffers(rideOption: RideOption) = applyOfferFilter(this, rideOption)

fun String.toUiText() = parseUiText(this)

private fun applyOfferFilter(
    currentOffers: RideOffers,
    rideOption: RideOption,
): RideOffers = currentOffers.toMutableList().apply {
    removeAll { it matchesKind rideOption }
    // Every existing entry with the same id is removed first. For example, a BooleanRideOption
    // with value false only removes that entry, while true re-adds it at the end of the list.
    when (rideOption) {
        is RideOption.BooleanRideOption -> if (rideOption.value != false) add(rideOption)
        is RideOption.IntegerRideOption -> if (rideOption.value != 0) add(rideOption)
        is RideOption.StringRideOption -> if (!rideOption.value.isNullOrBlank()) add(rideOption)
    }
}

private infix fun RideOption.matchesKind(other: RideOption): Boolean {
    return id == other.id
}

/**
 * Note kinds other than DriverNoteText give an empty string.
 */
fun DriverNote.driverNoteText() = when (this) {
    is DriverNote.DriverNoteText -> text
    else -> ""
}

private fun parseUiText(value: String): UiText {
    return UiText.CREATOR.fromString(value)
}
