/*
 * A SizeSource that returns the size given at construction without measuring anything; two
 * instances are equal when their sizes are equal.
 */
package sizing

/**
 * Size source for which dimension is fixed upfront.
 */
class FixedSizeSource(
    private val size: Size
) : SizeSource {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is FixedSizeSource && size == other.size
    }

    override fun hashCode(): Int {
        return size.hashCode()
    }

    override suspend fun measure(): Size {
        return size
    }
}
