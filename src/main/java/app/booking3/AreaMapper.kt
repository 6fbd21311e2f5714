/*
 * Turns an API area's nested coordinate rings into polygons, each taking its first ring as the
 * outline and any later rings as holes, optionally merged into shapes.
 */
package app.booking3

import com.dormeria.lib.api.v1.models.ApiArea

class AreaMapper : AreaSource {

    override fun loadAreas(area: ApiArea, shapeMerge: Boolean): List<Any?> {
        val polygons = area.coordinates.map { polygon ->
            Polygon(
                coordinates = MapBoundsKt.toPolygons(polygon.first()),
                holes = polygon.drop(1).map { hole -> MapBoundsKt.toPolygons(hole) },
            )
        }

        return when {
            shapeMerge -> MapBoundsKt.toShapes(polygons)
            else -> polygons
        }
    }
}
