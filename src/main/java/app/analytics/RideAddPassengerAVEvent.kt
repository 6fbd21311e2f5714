/*
 * Event named ride_addPsg_aV_ followed by the id; toString shows PassengerType(id=...).
 */
package app.analytics

data class RideAddPassengerAVEvent(
	val id: String
) : AnalyticsEvent2(name = "ride_addPsg_aV_${id}") {
	override fun toString(): String = "PassengerType(id=$id)"
}
