package pb

import api.models.BookedSolution.JourneyLeg.TransportMode
import map.bounds.GeoPoint
import text.UiText

/** One leg of the selected offer as the booking sheet lists it (BookingStepPresenter.items). */
data class OfferItem(
    val duration: Int,
    val addressFrom: String,
    val addressTo: String,
    val startTime: String,
    val showTime: String,
    val originGeoPoint: GeoPoint,
    val destinationGeoPoint: GeoPoint,
    val fromLocation: String?,
    val toLocation: String?,
    val legMode: TransportMode,
    val provider: UiText,
    val serviceIcon: Int,
    val transportIcon: Int,
    val drtIcons: List<Int>,
)
