/*
 * Builds the map overlays for a passenger area status: a straight route line from the next point
 * to the end point, and optional origin and destination markers. The two public functions delegate
 * to private builders that read the status through RouteStateUtils and turn map segments into
 * marker data.
 */
package app.booking.dates

import app.booking.model.PassengerAreaStatus
import app.geo.RouteStateUtils
import app.geo.toLatLng
import com.google.android.gms.maps.model.LatLng
import app.resources2.ResourceIds
import map.MapTrack
import map.MarkerInfo
import map.MarkerInfoData
import design.BadgeIcons
import design.PaymentMethodIcon
import places.MapSegment
import text.UiText
import trip.TripStrings
import app.util.combine

fun getRoute(state: PassengerAreaStatus): List<MapTrack> =
    getRouteLines(state)

fun getOriginAndDestinationMarkers(state: PassengerAreaStatus): Pair<MarkerInfo?, MarkerInfo?> =
    getMarkers(state)

private fun getRouteLines(state: PassengerAreaStatus): List<MapTrack> {
    // When combine yields null the result is an empty list. Otherwise it is a single track with
    // exactly two points, origin then destination.
    return combine(RouteStateUtils.getNextLatLng(state), RouteStateUtils.getEndLatLng(state)) { origin, destination ->
            listOf(
                MapTrack(
                    BadgeIcons.routeLine,
                    true,
                    listOf(origin.toLatLng(), destination.toLatLng()),
                )
            )
        }
        .orEmpty()
}

/**
 * Each marker is built independently, so either side of the pair is null when its segment is
 * missing.
 */
private fun getMarkers(state: PassengerAreaStatus): Pair<MarkerInfo?, MarkerInfo?> {
    val originMarker =
        RouteStateUtils.getNextSegment(state)
            ?.createMarker(
                TripStrings.driverETA,
                BadgeIcons.originPin,
                PaymentMethodIcon.originLabel,
            )
    val destinationMarker =
        RouteStateUtils.getEndSegment(state)
            ?.createMarker(
                ResourceIds.destinationTitle,
                BadgeIcons.destinationPin,
                PaymentMethodIcon.destinationLabel,
            )

    return originMarker to destinationMarker
}

/**
 * Copies the segment's lat and lng into a Maps LatLng. The title comes from the given resource id
 * and the subtitle depends on the segment kind.
 */
private fun MapSegment.createMarker(
    titleRes: Int,
    iconRes: Int,
    labelColorRes: Int,
) = MarkerInfo(
    point = LatLng(point.lat, point.lng),
    markerInfoData = MarkerInfoData(
        title = UiText.fromResource(titleRes),
        subtitle = toMarkerIcon(),
        iconRes = iconRes,
        tintColorRes = labelColorRes,
    ),
)

/**
 * Only resolved segments show their location name; raw user input gets UiText.NONE as subtitle.
 */
private fun MapSegment.toMarkerIcon(): UiText =
    when (this) {
        is MapSegment.ResolvedRideSetting ->
            UiText.fromText(locationName)

        is MapSegment.UserInput ->
            UiText.NONE
    }
