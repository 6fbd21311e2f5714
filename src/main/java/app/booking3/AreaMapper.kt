package app.booking3

import com.dormeria.lib.api.v1.models.ApiArea

class AreaMapper : AreaSource {

    override fun loadAreas(area: ApiArea, shapeMerge: Boolean): List<Any?> {
        // The first ring of each polygon is its outer shell and the remaining rings are holes.
        val polygons = area.coordinates.map { polygon ->
            Polygon(
                shell = polygon.first().toPolygons(),
                holes = polygon.drop(1).map { hole -> hole.toPolygons() },
            )
        }

        return when {
            shapeMerge -> polygons.toShapes()
            else -> polygons
        }
    }
}
