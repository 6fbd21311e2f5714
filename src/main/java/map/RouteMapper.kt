/*
 * Converts a booked journey into map drawing data: one track per leg plus start and end markers.
 * Tracks take their color from the leg mode, are dotted for walking, and follow the leg's encoded
 * polyline or fall back to a straight line between its endpoints. Markers are built as a pair for
 * every leg, then walking legs keep at most one: the journey's start on the first leg or its end
 * on the last. First and last legs get journey-level icons and titles, and public transport legs
 * get service icons and the leg's detail text.
 */
package map

import com.google.android.gms.maps.model.LatLng
import design.BadgeIcons
import design.PaymentMethodIcon
import app.formatting.AddressFormatter
import journey.R
import api.product.mapping.resolveTransportIcon
import api.product.mapping.toServiceIconRes
import api.product.mapping.toTransportIconRes
import api.models.BookedSolution
import api.models.BookedSolution.JourneyLeg
import api.models.Location
import com.google.maps.android.PolyUtil
import strings.TransportStrings
import text.UiText

fun BookedSolution.toMapTracks(): List<MapTrack> {
    return journeyLegs.map { leg ->
        val color = getLegColorRes(leg)
        val isDotted = leg.mode == JourneyLeg.TransportMode.WALK
        // Without geometry the track is a two-point straight line from the leg's origin to its
        // destination.
        val points = leg.geometry?.let { PolyUtil.decode(it) }
            ?: listOf(leg.from.toLatLng(), leg.to.toLatLng())
        MapTrack(color, isDotted, points)
    }
}

fun BookedSolution.toLegMarkers(
    addressFormatter: AddressFormatter
): List<MarkerInfo> {
    val firstIndex = 0
    val lastIndex = journeyLegs.lastIndex
    // Example: legs WALK, BUS, WALK give [start], [start, end], [end], four markers; a single
    // walking leg matches firstIndex first and keeps only its start.
    return journeyLegs.mapIndexed { currentIndex, leg ->
        val (start, end) = createLegMarkers(
            leg,
            currentIndex == firstIndex,
            currentIndex == lastIndex,
            addressFormatter::formatLocation
        )
        when {
            // A walking leg only keeps the journey's start marker (first leg) or end marker (last leg)
            leg.mode == JourneyLeg.TransportMode.WALK -> {
                when (currentIndex) {
                    firstIndex -> listOf(start)
                    lastIndex -> listOf(end)
                    else -> listOf()
                }
            }

            else -> listOf(start, end)
        }
    }.flatten()
}

/**
 * Every mode is listed, so the when is exhaustive; public transport takes its value from the leg's
 * transport icon mapping.
 */
private fun getLegColorRes(leg: JourneyLeg): Int {
    return when (leg.mode) {
        JourneyLeg.TransportMode.WALK -> BadgeIcons.walk
        JourneyLeg.TransportMode.DRT -> BadgeIcons.primary
        JourneyLeg.TransportMode.PUBLIC_TRANSPORT -> leg.toTransportIconRes()
        JourneyLeg.TransportMode.UNSUPPORTED -> BadgeIcons.primary
    }
}

fun Location.createMarkerInfo(
    format: (Location) -> String,
    title: UiText,
    tintColorRes: Int,
    iconRes: Int,
    stationId: String?
): MarkerInfo {
    // The subtitle is the formatted location text, wrapped as a plain string.
    val subtitle = format(this)
    val info =
        MarkerInfoData(title, UiText.fromString(subtitle), tintColorRes, iconRes, stationId)
    return MarkerInfo(toLatLng(), info)
}

private fun startMarker(
    leg: JourneyLeg,
    isFirstLeg: Boolean,
    formatter: (Location) -> String
): MarkerInfo {
    val (iconRes, title) = if (isFirstLeg) {
        PaymentMethodIcon.journeyStart to UiText.fromResource(TransportStrings.journeyStart)
    } else {
        when (leg.mode) {
            // Intermediate public transport stops show the service icon and the leg's detail text
            // instead of a generic leg label.
            JourneyLeg.TransportMode.PUBLIC_TRANSPORT -> leg.toServiceIconRes() to UiText.fromString(leg.details?.text)
            else -> PaymentMethodIcon.legStart to UiText.fromResource(TransportStrings.legStart)
        }
    }
    return leg.from.createMarkerInfo(
        format = formatter,
        title = title,
        tintColorRes = leg.resolveTransportIcon(BadgeIcons.primary),
        iconRes = iconRes,
        stationId = leg.from.stationId
    )
}

private fun endMarker(
    leg: JourneyLeg,
    isLastLeg: Boolean,
    formatter: (Location) -> String
): MarkerInfo {
    val (iconRes, title) = if (isLastLeg) {
        PaymentMethodIcon.journeyEnd to UiText.fromResource(R.string.journey_end)
    } else {
        when (leg.mode) {
            JourneyLeg.TransportMode.PUBLIC_TRANSPORT -> leg.toServiceIconRes() to UiText.fromString(leg.details?.text)
            else -> PaymentMethodIcon.legEnd to UiText.fromResource(TransportStrings.legEnd)
        }
    }

    return leg.to.createMarkerInfo(
        format = formatter,
        title = title,
        tintColorRes = leg.resolveTransportIcon(BadgeIcons.secondary),
        iconRes = iconRes,
        stationId = leg.to.stationId
    )
}

private fun createLegMarkers(
    leg: JourneyLeg,
    isFirstLeg: Boolean,
    isLastLeg: Boolean,
    formatter: (Location) -> String
): Pair<MarkerInfo, MarkerInfo> {
    // Both markers are always built, even when the walking filter later drops one.
    val start = startMarker(leg, isFirstLeg, formatter)
    val end = endMarker(leg, isLastLeg, formatter)

    return start to end
}

fun Location.toLatLng() = LatLng(latitude, longitude)
