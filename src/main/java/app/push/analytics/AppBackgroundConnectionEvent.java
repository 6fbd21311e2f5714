/*
 * Connection analytics event tagged with the APP_BACKGROUND trigger. toEvent records the
 * connection type and subtype from the base class, plus the payload's push id and metadata, under
 * four fixed keys.
 */
package app.push.analytics;

import json.AnalyticsEventBuilder;

class AppBackgroundConnectionEvent extends ConnectionEventBase {
    AppBackgroundConnectionEvent(long connectionId) {
        super(connectionId);
    }

    @Override
    public AnalyticsEventBuilder toEvent(EventPayload payload) {
        return AnalyticsEventBuilder.newBuilder().put("connection_type", getConnectionType()).put("connection_subtype", getConnectionSubtype()).put("push_id", payload.getPushId()).put("metadata", payload.getMetadata()).build();
    }

    @Override
    public final EventTrigger getTrigger() {
        return EventTrigger.APP_BACKGROUND;
    }
}
