package sizing

/**
 * Representation of a size.
 *
 * @param width Horizontal dimension.
 * @param height Vertical dimension.
 */
data class Size(
    val width: Dimension,
    val height: Dimension
) {
    /**
     * ZERO means both sides are unknown, not zero pixels, since Px rejects zero.
     */
    companion object {
        @JvmField
        val ZERO = Size(
            width = Dimension.Undefined,
            height = Dimension.Undefined
        )
    }
}
