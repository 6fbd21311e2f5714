package app.statuspage

import com.dormeria.lib.incidents.data.StatusPageIncidentPage
import ek.x_2
import retrofit2.http.GET
import ui.u_2

interface StatusPageApi {

    /**
     * The leading slash makes Retrofit resolve this against the base URL's host, dropping any base
     * path.
     */
    @GET("/api/v2/incidents/unresolved.json")
    fun fetchUnresolvedIncidents(): u_2<x_2<StatusPageIncidentPage>>
}
