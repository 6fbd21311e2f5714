/*
 * Holds a place's name, address, location kind and map coordinates, for display as one item.
 */
package app.booking.dates

import com.google.android.gms.maps.model.LatLng
import api.product.mapping.LocationKind

data class PointOfInterestInfoWindowData(
    val locationName: String,
    val locationAddress: String,
    val lounge: LocationKind,
    val position: LatLng,
)
