/*
 * Finds box corners by taking the latitude and longitude extremes separately, so a corner need not
 * be one of the input points. union builds a new box from all four corners of two boxes.
 */
package map.bounds

object BoundingBoxUtils {
    fun minCorner(points: Iterable<GeoPoint>): GeoPoint {
        return minOfCoordinates(points)
    }

    fun maxCorner(points: Iterable<GeoPoint>): GeoPoint {
        return maxOfCoordinates(points)
    }

    private fun minOfCoordinates(points: Iterable<GeoPoint>): GeoPoint {
        // For example, points (1, 5) and (3, 2) give min (1, 2) and max (3, 5). An empty input
        // fails at the !!.
        val minLatitude = points.map { geoPoint -> geoPoint.latitude }.minOrNull()!!
        val minLongitude = points.map { geoPoint -> geoPoint.longitude }.minOrNull()!!
        return GeoPoint(minLatitude, minLongitude)
    }

    private fun maxOfCoordinates(points: Iterable<GeoPoint>): GeoPoint {
        val maxLatitude = points.map { geoPoint -> geoPoint.latitude }.maxOrNull()!!
        val maxLongitude = points.map { geoPoint -> geoPoint.longitude }.maxOrNull()!!
        return GeoPoint(maxLatitude, maxLongitude)
    }
}

fun BoundingBox.union(other: BoundingBox): BoundingBox = BoundingBox(min, max, other.min, other.max)
