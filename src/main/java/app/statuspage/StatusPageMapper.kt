package app.statuspage

import incident.IncidentModel

/**
 * The when has no else branch, so a new ComponentStatus entry won't compile until it is mapped
 * here.
 */
fun ComponentStatus.toSeverity(): IncidentModel.IncidentState = when (this) {
    ComponentStatus.OPERATIONAL -> IncidentModel.IncidentState.INFO
    ComponentStatus.DEGRADED_PERFORMANCE -> IncidentModel.IncidentState.WARNING
    ComponentStatus.PARTIAL_OUTAGE -> IncidentModel.IncidentState.WARNING
    ComponentStatus.MAJOR_OUTAGE -> IncidentModel.IncidentState.ERROR
    ComponentStatus.UNDER_MAINTENANCE -> IncidentModel.IncidentState.MAINTENANCE
    // UNSUPPORTED maps to INFO, the same as OPERATIONAL.
    ComponentStatus.UNSUPPORTED -> IncidentModel.IncidentState.INFO
}
