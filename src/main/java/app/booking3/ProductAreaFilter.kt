/*
 * Turns products into markers in list order. Each marker sits at a sampled point that the
 * AreaMatcher accepts for that product's area and that lies more than 0.001 degrees from every
 * marker placed before it. The lambda handed to createProductArea reads the same list that the
 * loop appends to.
 */
package app.booking3

import app.booking.model.Product
import app.booking.model.ProductMarker
import com.dormeria.lib.api.v1.models.ApiArea
import map.bounds.GeoPoint

class ProductAreaFilter(
    private val areasContainPointAction: AreaMatcher
) : ListFilter {

    // Accepts a point that lies in the area and is not close to a marker of an earlier product area
    private fun areaContainsPointAndDates(
        previousProductAreas: List<ProductMarker>,
        testPoint: GeoPoint,
        area: ApiArea
    ): Boolean {
        return (areasContainPointAction.matches(
            testPoint,
            listOf(area)
        ) && AreaGeometry.isPointOutsideAreas(
            previousProductAreas,
            testPoint
        ))
    }

    override fun filter(
        products: List<Product>,
        selectedProductId: String?
    ): List<ProductMarker> {
        // Shared with the lambda below: each product's candidates are checked only against markers
        // already added, so earlier markers never move.
        val productAreas = mutableListOf<ProductMarker>()
        for (product in products) {
            val isSelected = product.id == selectedProductId
            val productArea = AreaGeometry.createProductArea(
                product = product,
                isSelected = isSelected
            ) { point, area ->
                areaContainsPointAndDates(
                    previousProductAreas = productAreas,
                    testPoint = point,
                    area = area
                )
            }
            // Appending after creation is what makes later products keep away from this marker.
            productAreas += productArea
        }
        return productAreas.toList()
    }
}
