/*
 * Named parameter base type; subclasses fix the name and supply the value.
 */
package app.analytics

abstract class EventParameter(
	val name: String,
	open val value: Any
)
