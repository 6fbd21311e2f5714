/*
 * Builds map viewports and map segments from points, areas and station data. An area's centre
 * point feeds the point segment, and an optional drop-off decides between a two-corner area and a
 * zoomed single point. Station details from a point of interest or an API response are copied
 * field by field into a ResolvedRideSetting.
 */
package app.geo

import com.dormeria.lib.api.v1.models.ApiStationResponse
import map.bounds.BoundingBox
import map.bounds.GeoPoint
import places.MapSegment
import places.MapSegment.ResolvedRideSetting
import map.viewport.MapViewport
import places.PointOfInterest

fun MapViewport.toCenterPoint(): GeoPoint = when (this) {
    is MapViewport.Point -> location
    is MapViewport.Area -> {
        // The centre is the plain mean of the two corners, e.g. latitudes 48 and 50 give 49.
        val mid = min.lat + max.lat
        val midEast = min.lng + max.lng
        GeoPoint(mid / 2, midEast / 2)
    }
}

fun createMapArea(
    point: GeoPoint,
    dropoff: GeoPoint?,
    zoom: Float,
): MapViewport = dropoff?.let {
    // With a drop-off the area spans both points and zoom is unused; without one, the pickup
    // becomes a single point at that zoom.
    MapViewport.Area(BoundingBox(point, dropoff))
} ?: point.toSinglePoint(zoom)

fun PointOfInterest.toStationDetails(): ResolvedRideSetting = ResolvedRideSetting(
    location = location,
    locationName = details.name,
    streetName = details.street,
    streetNumber = details.streetNumber,
    postalCode = details.postalCode,
    city = details.city,
    county = details.state,
    country = details.country,
)

fun ApiStationResponse.fromStationResponse(): ResolvedRideSetting = ResolvedRideSetting(
    location = GeoPoint(
        latitude = lat,
        longitude = lng,
    ),
    locationName = locationName,
    streetName = streetName,
    streetNumber = streetNumber,
    postalCode = postalCode,
    city = city,
    county = county,
    country = country,
    id = id,
)

fun GeoPoint.toPointItem(): MapSegment.Point = MapSegment.Point(this)

fun MapViewport.toPointItemFromArea(): MapSegment.Point = toCenterPoint().toPointItem()

fun GeoPoint.toSinglePoint(zoom: Float) = MapViewport.Point(this, zoom)

fun MapSegment.toSingleArea(zoom: Float): MapViewport.Point = point.toSinglePoint(zoom)
