package com.dormeria.lib.incidents.data;

import app.statuspage.ComponentStatus;
import com.squareup.moshi.Json;
import java.util.List;

/** An unresolved incident of the status page, with its updates and the components it touches. */
public class StatusPageIncident {
    public String id;
    public String name;
    @Json(name = "incident_updates") public List<StatusPageIncidentUpdate> updates;
    public List<Component> components;

    /** A component of the status page and its current status. */
    public static class Component {
        public String id;
        public ComponentStatus status;
    }
}
