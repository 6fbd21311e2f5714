package app.ride.model

import app.booking.dates.PointOfInterestAnalyticsEvents
import app.booking.dates.VisibilityState
import com.google.android.gms.maps.model.LatLng

/** An area drawn on the ride creation map: its polygons, with the fill and border colours (`#rrggbb`) and alphas. */
data class Area(
    val polygons: List<AreaPolygon>,
    val color: String,
    val colorAlpha: Float,
    val strokeColor: String,
    val borderColorAlpha: Float,
    val borderWidth: Float,
    val zIndex: Float,
)

/** One polygon of an [Area]: its outline and the holes cut out of it. */
data class AreaPolygon(val points: List<LatLng>, val holes: List<List<LatLng>>)

/** The map's points of interest events: a cluster tapped, a point tapped, its info window shown. */
typealias MapAnalytics = PointOfInterestAnalyticsEvents

/** The position button's state: enabled, disabled or gone. */
typealias PositionButtonState = VisibilityState
