/*
 * Tells whether a point falls inside any of the given areas, checking each area's coordinate lists
 * with PolygonContainment.contains.
 */
package app.booking3

import com.dormeria.lib.api.v1.models.ApiArea
import map.bounds.GeoPoint

class AreaPointChecker : AreaMatcher {
    override fun matches(point: GeoPoint, apiAreas: List<ApiArea>): Boolean {
        if (apiAreas.isEmpty()) {
            return false
        }
        return apiAreas.any { area ->
            if (area.coordinates.isEmpty()) {
                return@any false
            }
            // An area matches as soon as one of its coordinate lists contains the point, and an
            // area with no coordinate lists never matches.
            area.coordinates.any { coordinates ->
                PolygonContainment.contains(coordinates, point)
            }
        }
    }
}
