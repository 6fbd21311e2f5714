/*
 * Event named ride_addPsg_eV_ followed by the id; toString shows PassengerType(id=...).
 */
package app.analytics

data class RideAddPassengerEVEvent(val id: String) : AnalyticsEvent2(name = "ride_addPsg_eV_${id}") {
	override fun toString(): String = "PassengerType(id=$id)"
}
