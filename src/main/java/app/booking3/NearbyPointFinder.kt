/*
 * Moves a point into an area by probing positions 200 m from it at bearings 135, 180 and onward up
 * to 495 degrees. It returns the first probe that the matcher places inside the given area, or the
 * original point unchanged when none matches.
 */
package app.booking3

import app.geo.latLngToPoint
import app.geo.toLatLng
import com.google.maps.android.SphericalUtil
import com.dormeria.lib.api.v1.models.ApiArea
import map.bounds.GeoPoint

public class NearbyPointFinder(
    private val areasContainPointAction: AreaMatcher,
) : AreaAdjuster {
    override fun adjust(
        point: GeoPoint,
        area: ApiArea,
    ): GeoPoint {
        // Probes points 200 m away from the origin in steps of 45 degrees
        val distance = 200.0
        (135..495 step 45).forEach { angle ->
            val newLatLng = SphericalUtil.computeOffset(
                point.toLatLng(),
                distance,
                angle.toDouble(),
            )
            val newPoint = newLatLng.latLngToPoint()
            // The matcher is asked about this one area only, as a single-element list.
            val isInside = areasContainPointAction.matches(newPoint, listOf(area))
            if (isInside) {
                return newPoint
            }
        }
        return point
    }
}
