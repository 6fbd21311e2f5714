/*
 * Describes polygons to draw together with their shared stroke and fill colors, opacities, weight
 * and z-index.
 */
package app.booking.dates

import app.booking3.Polygon

data class AreaToShow(
    val color: String,
    val opacity: Float,
    val strokeWeight: Int,
    val fillColor: String,
    val fillOpacity: Float,
    val zIndex: Int,
    val polygons: List<Polygon>
)
