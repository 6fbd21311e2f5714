/*
 * Parameter named "id" that carries the given value; toString prints Id(id=...).
 */
package app.analytics

data class IdParameter(
	val id: Any
): EventParameter(
	name = "id",
	value = id
) {
	override fun toString(): String = "Id(id=$id)"
}
