package sizing

/** Supplies the [Size] something should be measured or loaded at. */
interface SizeSource {
    suspend fun measure(): Size
}

/** A pixel dimension; [px] must be positive. */
fun pxDimension(px: Int): Dimension = Dimension.Px(px)
