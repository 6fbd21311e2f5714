/*
 * Three header variants: Ride with duration text, EldeZo with a plain dates string, and Empty.
 */
package app.booking

import text.UiText

sealed interface RideHeader {
    data class Ride(
        val title: UiText,
        val transportTypesText: UiText,
        val duration: UiText,
    ) : RideHeader

    data class EldeZo(
        val title: UiText,
        val transportTypesText: UiText,
        val datesText: String,
    ) : RideHeader

    data object Empty : RideHeader
}
