/*
 * Fetches the unresolved incidents from StatusPage and turns them into incident models for the one
 * component given by componentId. fetch runs the flow: extractIncidents turns the HTTP response
 * into a list, buildResult keeps the incidents that concern the component, and toComponentIncident
 * builds each model from the newest update that names the component. An empty incident list gives
 * an empty Maybe, while incidents that all miss the component give an empty list. Any error is
 * logged and then ends the Maybe with no value.
 */
package app.incidents

import app.logging.Logger
import app.statuspage.StatusPageApi
import app.statuspage.toSeverity
import text.UiText
import com.dormeria.lib.incidents.data.StatusPageIncident
import com.dormeria.lib.incidents.data.StatusPageIncidentPage
import com.dormeria.lib.incidents.data.StatusPageIncidentUpdate
import retrofit2.Response
import incident.IncidentModel
import io.reactivex.rxjava3.core.Maybe

class StatusPageIncidents(
    private val componentId: String,
    private val service: StatusPageApi
) : IncidentProvider {

    /**
     * Errors are logged and then turned into completion, so subscribers never get onError and see
     * the same result as for no incidents.
     */
    override fun fetch(): Maybe<List<IncidentModel>> {
        return service.fetchUnresolvedIncidents()
            .map(::extractIncidents)
            .flatMapMaybe(::buildResult)
            .doOnError { e -> logFailure(e) }
            .onErrorComplete()
    }

    private fun buildResult(incidents: List<StatusPageIncident>): Maybe<List<IncidentModel>> {
        if (incidents.isEmpty()) {
            return Maybe.empty()
        }

        // An incident is kept only if it lists the component and also has an update naming it: an
        // incident on components A and B whose updates name only B gives nothing for A.
        val componentIncidents = incidents.mapNotNull { incident ->
            val latestUpdate = latestUpdateFor(incident)
            latestUpdate?.takeIf { incident.components.any { it.id == componentId } }
                ?.let { update -> toComponentIncident(update, incident) }
        }

        return Maybe.just(componentIncidents)
    }

    private fun extractIncidents(response: Response<StatusPageIncidentPage>): List<StatusPageIncident> {
        val streamIncidentPage = response.body()
        // A failed status or a missing body is logged and mapped to an empty list, which
        // buildResult then turns into an empty Maybe.
        if (!response.isSuccessful() || streamIncidentPage === null) {
            Logger.error(this, "Can't get incidentPage from StatusPage IO correctly. There is an error somewhere. Or maybe StatusPage.io down?! Notifications won't be received until it's fixed. (${response.code()}): ${response.errorBody()?.string()}", null)
            return emptyList()
        }
        return streamIncidentPage.incidents
    }

    private fun latestUpdateFor(incident: StatusPageIncident): StatusPageIncidentUpdate? {
        // Sorting newest first lets find return the latest update that names the component, or
        // null if no update names it.
        return incident.updates
            .sortedWith(IncidentUpdateComparator())
            .find { update -> update.affectedComponents.any { affectedComponent -> affectedComponent.id == componentId } }
    }

    // Orders updates newest first
    private class IncidentUpdateComparator : Comparator<StatusPageIncidentUpdate> {
        override fun compare(o1: StatusPageIncidentUpdate, o2: StatusPageIncidentUpdate): Int {
            // Swapping a and b reverses the natural order, so a later createdAt sorts first.
            return compareValues(b = o1.createdAt, a = o2.createdAt)
        }
    }

    private fun toComponentIncident(update: StatusPageIncidentUpdate, incident: StatusPageIncident): IncidentModel {
        // first cannot fail here, because buildResult only calls this after checking that the
        // component is listed.
        val statusPageComponent = incident.components.first { it.id == componentId }

        return IncidentModel(
            id = incident.id,
            state = statusPageComponent.status.toSeverity(),
            message = UiText.fromString(incident.name),
            actionText = UiText.fromString(update.body),
            false
        )
    }

    private fun logFailure(e: Throwable) {
        Logger.warn(this, "Status Page IO check failed: ${e.message}", null)
    }
}
