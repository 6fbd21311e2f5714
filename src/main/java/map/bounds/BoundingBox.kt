/*
 * An immutable box given by a min and a max GeoPoint and built from at least two points through
 * BoundingBoxUtils. Equality and hashing use only the two corners.
 */
package map.bounds

class BoundingBox private constructor(
    val min: GeoPoint,
    val max: GeoPoint,
) {
    constructor(first: GeoPoint, second: GeoPoint, vararg points: GeoPoint) : this(
        listOf(
            first,
            second,
            *points,
        ),
    )

    constructor(points: Iterable<GeoPoint>) : this(
        min = BoundingBoxUtils.minCorner(points),
        max = BoundingBoxUtils.maxCorner(points),
    ) {
        // The corners are computed first, in the delegated call. An empty input therefore throws
        // at the !! in BoundingBoxUtils before this check, and a single point reaches the check
        // and throws IllegalArgumentException.
        require(points.count() >= 2) { "Cannot create a bounding box out of only ${points.count()} points" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BoundingBox

        if (min != other.min) return false
        if (max != other.max) return false

        return true
    }

    override fun hashCode(): Int {
        var result = min.hashCode()
        result = 31 * result + max.hashCode()
        return result
    }

    override fun toString(): String = "BoundingBox(min=$min, max=$max)"
}
