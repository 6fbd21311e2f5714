/*
 * Event name embeds the id, so "7" gives option_passenger_edit_7_cta_tap.
 */
package app.analytics

data class PassengerEditCtaTapEvent(
	val id: String,
) : AnalyticsEvent2("option_passenger_edit_${id}_cta_tap") {
	override fun toString(): String = "PassengerTypeCtaTap(id=$id)"
}
