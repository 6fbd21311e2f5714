package app.push.analytics

import json.AnalyticsEventBuilder

/** The push message an analytics event tells of: its send id and metadata. */
class EventPayload(val pushId: String?, val metadata: String?)

/** What records an analytics event. */
enum class EventTrigger { APP_BACKGROUND }

/** An analytics event of the push connection [connectionId]; its subtype is what triggers it. */
abstract class ConnectionEventBase(val connectionId: Long) {
    fun getConnectionType() = "push"

    fun getConnectionSubtype() = getTrigger().name.lowercase()

    abstract fun toEvent(payload: EventPayload): AnalyticsEventBuilder

    abstract fun getTrigger(): EventTrigger
}
