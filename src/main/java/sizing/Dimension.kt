/*
 * Models a measurement that is either a positive pixel count or undefined.
 */
package sizing

/**
 * Representation of a certain dimensional measurement.
 */
sealed class Dimension {

    /**
     * Unit of distance represented in pixels.
     */
    class Px(@JvmField val px: Int) : Dimension() {
        init {
            // Zero or negative values throw IllegalArgumentException; Undefined covers a missing
            // measurement.
            require(px > 0) { "px must be > 0." }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            return other is Px && px == other.px
        }

        /**
         * Equality and the hash depend only on px, so equal pixel counts give equal hashes.
         */
        override fun hashCode(): Int {
            return px
        }

        override fun toString(): String {
            return px.toString()
        }
    }

    /**
     * Measurement not defined.
     */
    object Undefined : Dimension() {
        override fun toString(): String {
            return "Dimension.Undefined"
        }
    }
}
