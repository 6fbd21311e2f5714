/*
 * Adds a check for whether a Size equals ZERO, meaning both dimensions are Undefined.
 */
package sizing

val Size.isZero: Boolean
    get() = (this == Size.ZERO)
