/*
 * Same shape as ValueParameter: named "value", with the value stored as given.
 */
package app.analytics

data class ValueParameterAlt(
	override val value: Any
): EventParameter(
	name = "value",
	value = value
) {
	override fun toString(): String = "Value(value=$value)"
}
