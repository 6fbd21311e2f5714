package app.booking3

/**
 * Each entry in holes is its own coordinate sequence, kept apart from coordinates.
 */
data class Polygon(
    val coordinates: List<ApiCoordinate>,
    val holes: List<Iterable<ApiCoordinate>>,
)
