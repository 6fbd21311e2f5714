/*
 * Base type whose name AnalyticsPayload keeps unchanged and marks as custom.
 */
package app.analytics

abstract class CustomAnalyticsEvent(
	val name: String
) : AnalyticsEvent
