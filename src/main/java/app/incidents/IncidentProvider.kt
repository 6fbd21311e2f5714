package app.incidents

import incident.IncidentModel
import io.reactivex.rxjava3.core.Maybe

/** Fetches the incidents to show as notifications; an empty result means there are none. */
interface IncidentProvider {
    fun fetch(): Maybe<List<IncidentModel>>

    /** The notifications store reads the incidents under this name. */
    fun incidents(): Maybe<List<IncidentModel>> = fetch()
}
