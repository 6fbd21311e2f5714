/*
 * Reduces an ApiArea's nested coordinates to one GeoPoint by averaging in stages: ring points,
 * then the rings of each polygon, then the polygons. Each coordinate pair is read with index 1 as
 * latitude and index 0 as longitude.
 */
package app.booking3

import com.dormeria.lib.api.v1.models.ApiArea
import map.bounds.GeoPoint

class AreaCenterCalculator : AreaMapper2 {
    // Averages the latitudes and longitudes of all points in the list
    private fun List<GeoPoint>.averageCenter(): GeoPoint {
        val averageLatitude = map { it.latitude }.sum() / size
        val averageLongitude = map { it.longitude }.sum() / size
        return GeoPoint(averageLatitude, averageLongitude)
    }

    override fun toArea(apiArea: ApiArea): GeoPoint {
        // Each level counts every item equally, whatever its point count: polygons centred at
        // (0,0) and (2,2) give (1,1) even if one has ten times as many points.
        return apiArea
            .coordinates
            .map { polygon -> polygon.map { polygonRings -> polygonRings.map { GeoPoint(it[1], it[0]) } } }
            .let { polygons -> polygons.map { polygon -> polygon.map { ring -> ring.averageCenter() } } }
            .let { multiPolygon -> multiPolygon.map { polygonRings -> polygonRings.averageCenter() } }
            .let { polygonRings -> polygonRings.averageCenter() }
    }
}
