package api.models

import kotlinx.serialization.Serializable

/** A point on the map, as the API writes it: {"lat": .., "lng": ..}. */
@Serializable
data class Position(val lat: Double, val lng: Double)
