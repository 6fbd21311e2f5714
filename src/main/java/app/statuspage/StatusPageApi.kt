/*
 * Retrofit call for unresolved incidents. The Single carries the whole HTTP response, so non-2xx
 * codes arrive as a Response.
 */
package app.statuspage

import com.dormeria.lib.incidents.data.StatusPageIncidentPage
import retrofit2.Response
import retrofit2.http.GET
import io.reactivex.rxjava3.core.Single

interface StatusPageApi {

    @GET("/api/v2/incidents/unresolved.json")
    fun fetchUnresolvedIncidents(): Single<Response<StatusPageIncidentPage>>
}
