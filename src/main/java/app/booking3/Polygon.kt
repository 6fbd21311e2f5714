/*
 * Holds a polygon as a list of map coordinates together with the coordinate sequences of its
 * holes.
 */
package app.booking3

import com.google.android.gms.maps.model.LatLng as ApiCoordinate

data class Polygon(
    val coordinates: List<ApiCoordinate>,
    val holes: List<Iterable<ApiCoordinate>>,
)
