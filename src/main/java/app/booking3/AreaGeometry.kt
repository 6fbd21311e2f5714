/*
 * Places a product's map marker at a pseudo-random point inside its area, using a Random seeded
 * from the product id's hash so the same id yields the same sequence of candidates. Candidates are
 * drawn from the latitude/longitude rectangle of the first ring of the first polygon. Sampling
 * repeats until the caller's dateMatcher accepts one. isPointOutsideAreas lets that matcher reject
 * candidates close to markers already placed.
 */
package app.booking3

import app.booking.model.Product
import app.booking.model.ProductMarker
import com.dormeria.lib.api.v1.models.ApiArea
import kotlin.random.Random
import map.bounds.GeoPoint

object AreaGeometry {
    fun createProductArea(
        product: Product,
        isSelected: Boolean,
        dateMatcher: (GeoPoint, ApiArea) -> Boolean
    ): ProductMarker {
        return buildProductArea(
            product,
            isSelected,
            dateMatcher
        )
    }

    fun isPointOutsideAreas(
        areas: List<ProductMarker>,
        point: GeoPoint
    ): Boolean {
        return checkPointOutsideAreas(
            areas,
            point
        )
    }

    // True when the point lies within 0.001 degrees of the area's location
    private fun isPointNearCenter(
        productArea: ProductMarker,
        point: GeoPoint
    ): Boolean {
        // Both ranges are inclusive, so "near" means inside a square 0.002 degrees wide around the
        // marker position. For a marker at (50.0, 8.0), the point (50.0005, 8.0) is near and
        // (50.002, 8.0) is not.
        val withinLatRange = point.latitude in (productArea.position.latitude - 0.001)..(productArea.position.latitude + 0.001)
        val withinLngRange = point.longitude in (productArea.position.longitude - 0.001)..(productArea.position.longitude + 0.001)
        return withinLatRange && withinLngRange
    }

    private fun buildProductArea(
        product: Product,
        selected: Boolean,
        dateMatcher: (GeoPoint, ApiArea) -> Boolean
    ): ProductMarker {
        // error throws IllegalStateException, so every product passed to createProductArea must
        // already carry a boundingBox.
        val boundingBox = product.boundingBox ?: error("BoundingBox is null, but shouldn't be.")
        // With the id-hash seed, the same product gets the same position as long as dateMatcher
        // gives the same answers.
        val position = randomPointInArea(product.drtArea.area, Random(product.id.hashCode()), dateMatcher)
        return ProductMarker(
            id = product.id,
            name = product.name,
            isSelected = selected,
            position = position,
            areaBoundingBox = boundingBox
        )
    }

    private fun samplePointInRange(
        min: GeoPoint,
        max: GeoPoint,
        random: Random,
        isValidPoint: (GeoPoint) -> Boolean
    ): GeoPoint {
        return sampleValidPoint(
            random,
            min,
            max,
            isValidPoint
        )
    }

    /**
     * Returns only once testPoint accepts a candidate; tailrec turns the retries into a loop, so
     * many rejections do not grow the stack.
     */
    private tailrec fun sampleValidPoint(
        random: Random,
        min: GeoPoint,
        max: GeoPoint,
        testPoint: (GeoPoint) -> Boolean
    ): GeoPoint {
        // Random.nextDouble(from, until) excludes the upper bound and throws
        // IllegalArgumentException unless from is less than until. A ring whose points all share
        // one latitude or one longitude therefore cannot be sampled.
        val newPointLat = random.nextDouble(min.latitude, max.latitude)
        val newPointLng = random.nextDouble(min.longitude, max.longitude)
        return if (testPoint(GeoPoint(newPointLat, newPointLng))) GeoPoint(
            newPointLat,
            newPointLng
        ) else sampleValidPoint(random, min, max, testPoint)
    }

    // Samples points inside the bounding rectangle of the first ring until one is accepted
    private fun randomPointInArea(
        area: ApiArea,
        random: Random,
        dateMatcher: (GeoPoint, ApiArea) -> Boolean
    ): GeoPoint {
        // first() throws NoSuchElementException when there is no polygon or no ring. Other rings
        // and polygons do not widen the sampling rectangle.
        val areaCoordinates = area.coordinates.first().first()
        val minLat = areaCoordinates.minOf { it[1] }
        val minLng = areaCoordinates.minOf { it[0] }
        val maxLat = areaCoordinates.maxOf { it[1] }
        val maxLng = areaCoordinates.maxOf { it[0] }

        val min = GeoPoint(minLat, minLng)
        val max = GeoPoint(maxLat, maxLng)

        return samplePointInRange(
            min,
            max,
            random,
            isValidPoint = { point ->
                dateMatcher(point, area)
            }
        )
    }

    private fun checkPointOutsideAreas(
        previousProductAreas: List<ProductMarker>,
        testPoint: GeoPoint
    ): Boolean {
        // all is true for an empty list, so the first marker placed is limited only by the area
        // check.
        return previousProductAreas.all { !isPointNearCenter(it, testPoint) }
    }
}
