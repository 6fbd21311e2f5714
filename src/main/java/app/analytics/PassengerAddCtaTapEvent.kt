/*
 * Event name embeds the id, so "7" gives option_passenger_add_7_cta_tap.
 */
package app.analytics

data class PassengerAddCtaTapEvent(
	val id: String,
) : AnalyticsEvent2("option_passenger_add_${id}_cta_tap") {
	override fun toString(): String = "PassengerTypeCtaTap(id=$id)"
}
