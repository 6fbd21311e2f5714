/*
 * Pairs a product area id with its polygons, typed as Any.
 */
package app.booking.dates

internal data class SelectedProductArea(
    val id: String,
    val polygons: List<Any>,
)
