package app.booking.dates

import api.product.mapping.LocationKind
import app.booking.model.PassengerAreaStatus.ArrivalStep
import app.booking.model.PassengerAreaStatus.DepartureStep
import app.booking2.ConfirmationState
import io.reactivex.rxjava3.core.Observable
import places.MapSegment
import text.UiText

/** The location search of the pickup and destination steps (LocationSearchFeature). */
interface LocationSearchContract {
    /** The product's stations, as places to pick. */
    val stations: Observable<List<MapSegment.ResolvedRideSetting>>
    val state: Observable<LocationContent>

    /** ShowSearch when the search is to open. */
    val events: Observable<Any>
    fun selectLocation(location: MapSegment.ResolvedRideSetting)
    fun confirmLocation()
    fun startSearch()
}

/** What the location step shows: the place, whether it is served, while the step loads. */
sealed class LocationContent {
    data object Loading : LocationContent()

    sealed class Selection : LocationContent() {
        data class DepartureState(val locationName: UiText, val kind: LocationAvailability, val isLoading: Boolean, val isEmptyArea: Boolean) : Selection()
        data class ArrivalState(val locationName: UiText, val kind: LocationAvailability, val isLoading: Boolean, val isEmptyArea: Boolean) : Selection()
    }
}

enum class LocationAvailability { Available, Unavailable, Unresolved }

/** Opens the place search for the [kind] of location, with [searchTerm] filled in. */
data class ShowSearch(val kind: LocationKind, val searchTerm: String?)

// The steps' locations under the location search's names.
internal val DepartureStep.pickupLocation: ConfirmationState get() = origin
internal val ArrivalStep.dropOffLocation: ConfirmationState get() = destination
internal val ConfirmationState.location: MapSegment? get() = value as? MapSegment
internal val DepartureStep.area get() = passengerArea
internal val ArrivalStep.area get() = passengerArea
internal val MapSegment.ResolvedRideSetting.name: String? get() = locationName
internal fun DepartureStep.copy(pickupLocation: ConfirmationState) = copy(origin = pickupLocation)
internal fun ArrivalStep.copy(dropOffLocation: ConfirmationState) = copy(destination = dropOffLocation)
