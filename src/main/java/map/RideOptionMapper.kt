package map

import api.models.BookedSolution
import api.models.BookedSolution.JourneyLeg.TransportMode
import api.models.Location
import app.formatting.AddressFormatter
import app.resources2.ResourceIds
import com.google.android.gms.maps.model.LatLng
import design.BadgeIcons
import design.PaymentMethodIcon
import text.UiText

/** An offered solution on the map: its legs as lines (walked ones dotted), its ends as markers. */
object RideOptionMapper {
    fun toMapTracks(solution: BookedSolution): List<MapTrack> = solution.legs.map { leg ->
        MapTrack(BadgeIcons.routeLine, leg.mode == TransportMode.WALK, listOf(leg.from.toLatLng(), leg.to.toLatLng()))
    }

    /** The first leg's start and the last leg's end, named by their address; none without legs. */
    fun toLegMarkers(solution: BookedSolution, addressFormatter: AddressFormatter): List<Marker> {
        val from = solution.legs.firstOrNull()?.from ?: return emptyList()
        val to = solution.legs.last().to
        return listOf(
            from.toMarker(addressFormatter, BadgeIcons.originPin, PaymentMethodIcon.originLabel),
            to.toMarker(addressFormatter, BadgeIcons.destinationPin, PaymentMethodIcon.destinationLabel),
        )
    }

    private fun Location.toLatLng() = LatLng(latitude, longitude)

    private fun Location.toMarker(addressFormatter: AddressFormatter, iconRes: Int, tintColorRes: Int) = MarkerInfo(
        point = toLatLng(),
        markerInfoData = MarkerInfoData(
            title = UiText.fromText(addressFormatter.formatLocation(this)),
            subtitle = UiText.fromText(locationName),
            tintColorRes = tintColorRes,
            iconRes = iconRes,
        ),
    )
}
