/*
 * Parameter named "value" that keeps the given object as its value.
 */
package app.analytics

data class ValueParameter(
	override val value: Any
): EventParameter(
	name = "value",
	value = value
) {
	override fun toString(): String = "Value(value=$value)"
}
