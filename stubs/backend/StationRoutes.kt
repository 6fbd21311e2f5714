// Part of the passenger API backend stand-in (see PassengerBackendStandIn.kt): the public transport
// departures of the stations, as a transit operator's feed gives them, read from a time on.
package backend

import java.time.Instant

class StationSchedules {
    /** Departures by station id, in the API's names (line_name, destination, planned_time, ...). */
    private val departures = mutableMapOf<String, MutableList<Map<String, Any?>>>()

    fun add(stationId: String, departure: Map<String, Any?>) {
        departures.getOrPut(stationId) { mutableListOf() } += departure
    }

    /** The departures of [stationId] planned at or after the `from` time of [query], earliest first. */
    fun from(stationId: String, query: String?): List<Map<String, Any?>> {
        val from = query?.split('&')?.find { it.startsWith("from=") }?.let { Instant.parse(it.removePrefix("from=")) } ?: Instant.EPOCH
        return departures[stationId].orEmpty()
            .filter { !Instant.parse(it["planned_time"] as String).isBefore(from) }
            .sortedBy { Instant.parse(it["planned_time"] as String) }
    }
}
