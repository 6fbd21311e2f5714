/*
 * Wraps an event and its parameters; custom event names pass unchanged, all others gain an "A_"
 * prefix.
 */
package app.analytics

class AnalyticsPayload(
	analyticsEvent: AnalyticsEvent,
	val data: List<EventParameter>
) {
	val name = analyticsEvent.let {
		when (it) {
			is CustomAnalyticsEvent -> it.name
			is AnalyticsEvent2 -> "A_${it.name}"
		}
	}
	
	val isCustom: Boolean = analyticsEvent is CustomAnalyticsEvent
	
}
