package app.booking

import api.models.Location
import io.reactivex.rxjava3.core.Observable
import kotlinx.datetime.toJavaInstant
import pb.OfferItem
import text.UiText

/** The selected offer's legs and texts, and a tap on one of its stations (implemented by BookingStepPresenter). */
interface RatingMapper {
    val outputs: Observable<NavigateToStationDetailsData>
    val fareText: Observable<UiText>
    val items: Observable<List<OfferItem>>
    fun selectStation(stationId: String)
}

/** Changes of BookingStepPresenter's part of the booking knot. */
sealed class StationChange {
    data class Selected(val stationId: String) : StationChange()
}

/** The times shown for the place (its display times). */
internal val Location.times: List<java.time.Instant>
    get() = displayTimes.map { it.toJavaInstant() }
