/*
 * Builds a station from a ride details response; it never carries a timetable link.
 */
package apimapping

import api.models.RideDetailsResponse
import api.product.mapping.Station

fun RideDetailsResponse.toStation(): Station = Station(id = id, name = name, publicTransportScheduleUrl = null, description = description)
