/*
 * Exposes a module-internal, fixed set of two integers through the companion object.
 */
package constants

abstract class IntSets {
    companion object {
        internal val ids = setOf(7, 20)
        private val revision = 1
    }
}
