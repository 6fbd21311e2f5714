/*
 * Models a location lookup outcome as permission denied, no point, or a point, where PointResult
 * groups only the outcomes that had permission.
 */
package app.booking.model

import map.bounds.GeoPoint

sealed interface LocationResult {
    val point: GeoPoint?

    sealed interface PointResult : LocationResult

    data object PermissionDenied : LocationResult {
        override val point: Nothing? = null
    }

    data object Absent : PointResult {
        override val point: Nothing? = null
    }

    data class Present(override val point: GeoPoint) : PointResult
}
