/*
 * Drives a bookings screen with an active tab and a past tab, keeping all of its data in one state
 * store. Construction starts loading both tabs' first pages and collects an initial-bookings flow.
 * Each success from that flow fills the tabs' ride lists and the ongoing-ride flag, and each
 * failure becomes a message on productEvents. The rebook methods look up a ride in the current
 * state, save its product and emit a booking request on bookingEvents. Paging goes through
 * updateBookingFilter, which marks the tab for the filter as loading while one loadMore call is in
 * flight.
 */
package app.bookings

import viewmodel.BaseViewModel
import app.galvovo.BookedRidesAction
import app.galvovo.BookedRidesFilterSink
import app.galvovo.BookingsPageSource
import app.galvovo.CreateBookingRequestAction
import app.galvovo.RideBookingRequest
import androidx.lifecycle.viewModelScope
import api.models.ApiRideFilterType
import api.models.Location
import app.resources2.ResourceIds
import app.time.TimeProvider2 as TimeProvider
import com.dormeria.lib.api.v1.models.ApiProduct
import kotlinx.datetime.Instant as Instant2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.network.status.NetworkStatus
import product.SaveSelectedProductAction
import result.Result2
import app.eldezo.RideBookingItemFormatter
import events.MessageChannel as SettingsRepository
import store.StateStoreFactory
import text.UiText

internal class BookingsViewModel(
    private val getInitialBookingsAction: BookedRidesAction,
    private val loadMoreBookedRidesAction: BookingsPageSource,
    private val createBookingRequestAction: CreateBookingRequestAction,
    private val clearBookedRidesAction: BookedRidesFilterSink,
    private val rideBookingItemFormatter: RideBookingItemFormatter,
    private val saveSelectedProductAction: SaveSelectedProductAction,
    private val timeProvider: TimeProvider
) : BaseViewModel() {

    // states
    private val bookingsState = StateStoreFactory.create(State.createInitial(), viewModelScope, "Bookings")

    /**
     * Each store value is formatted into a ViewState. The initial value is formatted once at
     * construction, so a new collector sees tabs straight away. With no stop timeout, the mapping
     * stops as soon as the last subscriber leaves.
     */
    val state: StateFlow<ViewState> = bookingsState
        .map { it.toViewState(rideBookingItemFormatter) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = bookingsState.value.toViewState(rideBookingItemFormatter)
        )

    // store
    private val settingsStore = SettingsRepository.create()

    // events
    val productEvents: Flow<UiText> = settingsStore.events()
    /**
     * With no replay and no buffer, emit suspends until the current collectors take the request. A
     * request emitted while nothing collects is dropped and is not kept for a later collector.
     * refreshChannel below behaves the same way.
     */
    private val bookingEventChannel = MutableSharedFlow<RideBookingRequest>()
    val bookingEvents: Flow<RideBookingRequest> = bookingEventChannel

    private val refreshChannel = MutableSharedFlow<String>()
    val refreshEvents: Flow<String> = refreshChannel

    init {
        viewModelScope.launch {
            // Both tabs' first pages load in child coroutines, so they run alongside each other
            // and alongside the collection below, not before it.
            launch { updateBookingFilter(filter = ApiRideFilterType.ACTIVE) }
            launch { updateBookingFilter(filter = ApiRideFilterType.FINISHED_OR_CAUSED_FEE_OR_CANCELLED_BY_OPERATOR) }
            // Each success replaces the Active tab's rides and eldeZo lists and the Past tab's
            // rides, keeping fields such as isLoading and selected. A failure that carries no
            // error of its own shows the generic message.
            getInitialBookingsAction().collect { result ->
                when (result) {
                    is Result2.Failure -> settingsStore.emit(
                        result.error ?: UiText.fromResource(ResourceIds.genericErrorMessage)
                    )

                    is Result2.Success -> bookingsState.update { state ->
                        state.copy(
                            hasOngoingRide = result.data.hasOngoingRide,
                            tabs = state.tabs
                                .map { tab ->
                                    when (tab) {
                                        is Tab.Active -> tab.copy(
                                            rides = result.data.activeGalvoVo,
                                            eldeZo = result.data.eldeZoBookings
                                        )

                                        is Tab.Past -> tab.copy(
                                            rides = result.data.pastGalvoVo
                                        )
                                    }
                                }.toSet()
                        )
                    }
                }
            }
        }
    }

    // rebook
    private suspend fun placeBookingRequest(
        origin: Location,
        destination: Location,
        product: ApiProduct,
        earliestTime: Instant2?,
        latestTime: Instant2?
    ) {
        val request = createBookingRequestAction.create(
            origin = origin,
            destination = destination,
            product = product,
            earliestTime = earliestTime,
            latestTime = latestTime
        )
        // The product is saved before the request is emitted, so it is already stored when a
        // collector receives the request.
        saveSelectedProductAction.save(product)
        bookingEventChannel.emit(request)
    }

    fun rebookRide(rideId: String) {
        viewModelScope.launch {
            // The ride is looked up among allRides at call time. If no ride has the id, error
            // throws IllegalStateException inside the coroutine and no request is emitted.
            val ride = bookingsState.value.allRides.firstOrNull { it.rideId == rideId }
                ?: error("Ride not found")

            placeBookingRequest(
                origin = ride.origin,
                destination = ride.destination,
                product = ride.product,
                earliestTime = null,
                latestTime = null
            )
        }
    }

    fun rebookRideWithTracking(rideId: String) {
        viewModelScope.launch {
            val ride = bookingsState.value.allRides.firstOrNull { it.rideId == rideId }
                ?: error("Ride not found")

            // The earliest time comes from the origin's time and the latest time from the
            // destination's time, each passed through plusWeek with the product's timezone.
            placeBookingRequest(
                origin = ride.origin,
                destination = ride.destination,
                product = ride.product,
                earliestTime = plusWeek(ride.origin.time, ride.product.timezone),
                latestTime = plusWeek(ride.destination.time, ride.product.timezone)
            )
        }
    }

    fun rebookReversedRide(rideId: String) {
        viewModelScope.launch {
            val ride = bookingsState.value.allRides.firstOrNull { it.rideId == rideId }
                ?: error("Ride not found")

            // Origin and destination are swapped, so a ride from A to B is rebooked from B to A,
            // with no time window.
            placeBookingRequest(
                origin = ride.destination,
                destination = ride.origin,
                product = ride.product,
                earliestTime = null,
                latestTime = null
            )
        }
    }

    fun rebookRideWithTimeWindow(rideId: String) {
        viewModelScope.launch {
            val ride = bookingsState.value.allRides.firstOrNull { it.rideId == rideId }
                ?: error("Ride not found")

            // Both window ends come from rangeFor, applied to the origin's or destination's time,
            // the product's timezone and the injected time provider.
            placeBookingRequest(
                origin = ride.origin,
                destination = ride.destination,
                product = ride.product,
                earliestTime = rangeFor(ride.origin.time, ride.product.timezone, timeProvider),
                latestTime = rangeFor(ride.destination.time, ride.product.timezone, timeProvider)
            )
        }
    }

    fun cancelRide(rideId: String) {
        viewModelScope.launch {
            if (bookingsState.value.hasOngoingRide) {
                // a ride is in progress, so only a message is shown
                settingsStore.emit(UiText.fromResource(BookingsResourceIds.ongoingRideMessage))
            } else {
                // With no ride in progress, only the id is sent on refreshEvents; this method
                // changes no state.
                refreshChannel.emit(rideId)
            }
        }
    }

    fun clearBookedRides() {
        // The clear for the active tab's filter runs before the reload, which starts even while a
        // page of the tab still loads (that page, asked for before the clear, is dropped).
        val filter = bookingsState.value.activeTab.toTabStatus()
        clearBookedRidesAction.applyFilter(filter)
        viewModelScope.launch { updateBookingFilter(filter = filter) }
    }

    fun syncFilterWithStatus() {
        viewModelScope.launch {
            val tab = bookingsState.value.activeTab
            // Nothing loads while the active tab is already loading, so a second loadMore for the
            // same filter never starts over one in flight. A null filter also loads nothing.
            if (tab.isLoading.not()) {
                val filter = tab.toTabStatus()
                filter?.let { updateBookingFilter(filter = it) }
            }
        }
    }

    fun selectBooking(index: Int) {
        val state = bookingsState.value
        // The tab whose count equals index becomes selected and every other tab is deselected. For
        // example, with tabs of count 0 and 1 and index 1, only the second tab is selected. An
        // index that matches no count deselects all tabs.
        bookingsState.value = state.copy(
            tabs = state.tabs
                .map { tab ->
                    when (tab) {
                        is Tab.Active -> tab.copy(
                            selected = tab.count == index
                        )

                        is Tab.Past -> tab.copy(
                            selected = tab.count == index
                        )
                    }
                }.toSet()
        )
    }

    // paging
    private suspend fun updateBookingFilter(filter: ApiRideFilterType) {
        val state = bookingsState.value
        bookingsState.value = state.copy(
            tabs = state.tabs
                .map { tab ->
                    when {
                        // Only the tab that matches the filter is flagged. ACTIVE maps to
                        // Tab.Active and the finished, fee or operator-cancelled filter maps to
                        // Tab.Past. Any other filter leaves every tab unchanged.
                        tab is Tab.Active && filter == ApiRideFilterType.ACTIVE -> tab.copy(isLoading = true)
                        tab is Tab.Past && filter == ApiRideFilterType.FINISHED_OR_CAUSED_FEE_OR_CANCELLED_BY_OPERATOR -> tab.copy(
                            isLoading = true
                        )

                        else -> tab

                    }
                }.toSet()
        )

        // The error is read as a NetworkStatus and its message is shown. The success value is not
        // stored here; tab ride lists change only in the init collector.
        when (val result = loadMoreBookedRidesAction.loadMore(filter = filter)) {
            is Result2.Failure -> settingsStore.emit((result.error as NetworkStatus).message)
            is Result2.Success -> result.data
        }

        // The loading flag is cleared after both outcomes. update is used here because other
        // writes may have landed while loadMore was suspended.
        bookingsState.update { state ->
            state.copy(
                tabs = state.tabs
                    .map { tab ->
                        when {
                            tab is Tab.Active && filter == ApiRideFilterType.ACTIVE -> tab.copy(isLoading = false)
                            tab is Tab.Past && filter == ApiRideFilterType.FINISHED_OR_CAUSED_FEE_OR_CANCELLED_BY_OPERATOR -> tab.copy(
                                isLoading = false
                            )

                            else -> tab

                        }
                    }.toSet()
            )
        }
    }
}
