package com.dormeria.lib.incidents.data;

import java.util.List;

/** The status page's answer to the unresolved incidents request. */
public class StatusPageIncidentPage {
    public List<StatusPageIncident> incidents;
}
