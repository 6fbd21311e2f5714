/*
 * Converts between the app's geo models and the map library's LatLng types, the API's point and
 * box types, and the detail Location model. Each function copies fields one to one, with no
 * rounding or checks.
 */
package app.geo

import api.models.Location
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.dormeria.lib.api.v1.models.ApiBoundingBox
import com.dormeria.lib.api.v1.models.ApiPoint
import kotlinx.datetime.Instant
import map.bounds.BoundingBox
import map.bounds.GeoPoint
import places.MapSegment.ResolvedRideSetting

/**
 * The bare nulls and the empty list are positional arguments mixed in with named ones, so they
 * fill Location's unnamed parameters by place and must keep the constructor's order.
 */
fun ResolvedRideSetting.toDetailModel(instant: Instant?): Location =
    Location(
        latitude = location.lat,
        longitude = location.lng,
        streetName = streetName,
        city = city,
        country = country,
        streetNumber = streetNumber,
        locationName = locationName,
        postalCode = postalCode,
        county = county,
        null,
        time = instant,
        null,
        stationId = id,
        null,
        null,
        null,
        emptyList(),
    )

fun ApiBoundingBox.toGeoBounds(): BoundingBox = BoundingBox(min.apiPointToPoint(), max.apiPointToPoint())

fun GeoPoint.toLatLng() = LatLng(lat, lng)

/**
 * The builder makes the smallest bounds that hold both included corners.
 */
fun BoundingBox.toLatLngBounds() = LatLngBounds.builder().run {
    include(min.toLatLng())
    include(max.toLatLng())
    build()
}

fun LatLng.latLngToPoint(): GeoPoint = GeoPoint(latitude, longitude)

fun ApiPoint.apiPointToPoint(): GeoPoint = GeoPoint(lat, lng)
