package app.ride.creation.viewmodel

import api.product.mapping.LocationKind
import app.booking.dates.LocationSearchState
import app.booking.dates.ModeMarkers
import app.booking.dates.ScreenController
import app.booking.dates.SearchArgs
import app.booking3.ComponentHolder
import app.booking3.ModuleProvider
import com.dormeria.lib.api.v1.models.ApiArea
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import places.MapSegment.ResolvedRideSetting
import ride.search.state.R
import text.UiText

/**
 * The pickup and then the destination step of the ride creation sheet: a tap on the location opens
 * the search screen, the place picked there becomes the step's location, continue goes to the next step.
 * A place outside the confirmed product's area shows as invalid and continue stays off.
 */
class LocationSelectionModel : ScreenController {
    private val searches = PublishSubject.create<SearchArgs>()

    /** The step shown; null before a product is confirmed and after both locations are set. */
    val step = MutableStateFlow<LocationKind?>(null)
    val pickup = MutableStateFlow<ResolvedRideSetting?>(null)
    val destination = MutableStateFlow<ResolvedRideSetting?>(null)
    /** The confirmed product's area. */
    val area = MutableStateFlow<ApiArea?>(null)
    private val areaMatcher = ModuleProvider.provideComponent(ComponentHolder())

    private val state: Flow<LocationSearchState> = combine(step, pickup, destination, area) { step, pickup, destination, area ->
        when (step) {
            LocationKind.Departure -> LocationSearchState.LocationContent.Departure(pickup.text(), pickup.mode(area), true, pickup.isIn(area))
            LocationKind.Arrival -> LocationSearchState.LocationContent.Arrival(destination.text(), destination.mode(area), true, destination.isIn(area))
            null -> LocationSearchState.Loading
        }
    }

    /** Starts with the pickup step unless a step is already shown. */
    fun start() {
        if (step.value == null) step.value = LocationKind.Departure
    }

    override fun stateFlow(): Flow<LocationSearchState> = state

    override fun getState(): Flow<LocationSearchState> = state

    override fun screen(): Observable<*> = searches

    override fun show() {
        val kind = step.value ?: return
        searches.onNext(SearchArgs(kind, current(kind)?.locationName))
    }

    override fun onEvent(resolvedRideSetting: ResolvedRideSetting) {
        when (step.value) {
            LocationKind.Departure -> pickup.value = resolvedRideSetting
            LocationKind.Arrival -> destination.value = resolvedRideSetting
            null -> Unit
        }
    }

    override fun close() {
        step.value = if (step.value == LocationKind.Departure) LocationKind.Arrival else null
    }

    private fun current(kind: LocationKind) = if (kind == LocationKind.Departure) pickup.value else destination.value

    private fun ResolvedRideSetting?.text() = this?.let { UiText.of(it.locationName) } ?: UiText.ofResource(R.string.search_placeholder)

    private fun ResolvedRideSetting?.isIn(area: ApiArea?) = this != null && areaMatcher.matches(location, listOfNotNull(area))

    private fun ResolvedRideSetting?.mode(area: ApiArea?) = when {
        this == null -> ModeMarkers.RawMode.INSTANCE
        isIn(area) -> ModeMarkers.DefaultMode.INSTANCE
        else -> ModeMarkers.InvalidMode.INSTANCE
    }
}
