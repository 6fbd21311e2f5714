package com.dormeria.lib.incidents.data;

import com.squareup.moshi.Json;
import java.time.Instant;
import java.util.List;

/** One update of an incident: its text, when it was written and the components it names. */
public class StatusPageIncidentUpdate {
    public String body;
    @Json(name = "created_at") public Instant createdAt;
    @Json(name = "affected_components") public List<AffectedComponent> affectedComponents;

    /** A component an update names; the status page gives its id as "code". */
    public static class AffectedComponent {
        @Json(name = "code") public String id;
    }
}
