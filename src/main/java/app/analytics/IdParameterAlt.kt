/*
 * Same shape as IdParameter: named "id", with its value taken from id.
 */
package app.analytics

data class IdParameterAlt(
	val id: Any
): EventParameter(
	name = "id",
	value = id
) {
	override fun toString(): String = "Id(id=$id)"
}
