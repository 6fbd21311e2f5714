/*
 * Base type whose name gets an "A_" prefix inside AnalyticsPayload.
 */
package app.analytics

abstract class AnalyticsEvent2(
	val name: String
) : AnalyticsEvent
