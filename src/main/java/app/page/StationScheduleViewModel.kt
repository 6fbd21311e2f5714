/*
 * Drives a station schedule page from a private mutable ScheduleState flow, which PageMapper turns
 * into the public page state. A ride drop-off-time stream and schedule loads both update that
 * flow. Both start in init only when the station has a non-empty schedule URL; otherwise the state
 * stays at its initial value. A failure from either source leaves the data already shown and sends
 * the error message to the navigator flow. Selecting a tab only rewrites the selected index.
 */
package app.page

import androidx.lifecycle.viewModelScope
import api.product.mapping.Station
import app.formatting.AddressFormatter
import app.time.TimeFormatter
import app.transit.schedule.RideObservationRepository
import app.transit.schedule.StationScheduleRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import navigation.NavigatorHolder
import result.Result2 as Result
import store.createStateFlow

class StationScheduleViewModel(
    streamDropOffTimeAction: RideObservationRepository,
    private val loadStationSchedulesAction: StationScheduleRepository,
    timeFormatter: TimeFormatter,
    addressFormatter: AddressFormatter,
    station: Station,
    private val rideId: String,
) : ScheduleViewModel() {

    private val stateFlow = createStateFlow(
        ScheduleState.initial(station),
        viewModelScope,
        "Stations",
    )

    /**
     * Mapped eagerly and seeded by mapping the current raw state, so collectors get a page at once
     * instead of waiting for the first upstream emission.
     */
    override val state =
        stateFlow
            .map { state -> PageMapper.mapPage(state, addressFormatter, timeFormatter) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = PageMapper.mapPage(stateFlow.value, addressFormatter, timeFormatter)
            )

    private val navigatorHolder = NavigatorHolder.create()
    override val navigator = navigatorHolder.flow

    init {
        // Guards both the drop-off observation and the first refresh, since refresh requires the
        // URL.
        if (!station.publicTransportScheduleUrl.isNullOrEmpty()) {
            viewModelScope.launch {
                streamDropOffTimeAction
                    .observeRide(rideId)
                    .collectLatest { result ->
                        when (result) {
                            is Result.Success -> {
                                // Only the drop-off time is replaced; every other field keeps its
                                // current value.
                                stateFlow.value = stateFlow.value.copy(dropOffTime = result.data)
                            }
                            is Result.Failure -> {
                                navigatorHolder.emit(result.error.message)
                            }
                        }
                    }
            }

            refresh()
        }
    }

    override fun selectTab(index: Int) {
        stateFlow.value = stateFlow.value.copy(selectedTabIndex = index)
    }

    override fun refresh() {
        // Set before launching, so the loading flag shows at once rather than after the coroutine
        // starts.
        stateFlow.value = stateFlow.value.copy(fetchingSchedules = true)
        viewModelScope.launch {
            // Throws inside the coroutine if the station has no URL; init calls refresh only after
            // checking that the URL is non-empty.
            val scheduleUrl =
                requireNotNull(stateFlow.value.station.publicTransportScheduleUrl) {
                    "Unexpected: refreshSchedules is called when publicTransportScheduleUrl is null"
                }
            when (val result = loadStationSchedulesAction.getSchedules(rideId, scheduleUrl)) {
                is Result.Success -> {
                    val schedules = result.data
                    stateFlow.value =
                        stateFlow.value.copy(
                            schedules = schedules.schedules,
                            timezone = schedules.timezone,
                            fetchingSchedules = false,
                        )
                }
                is Result.Failure -> {
                    // The earlier schedules and timezone stay in place; only the loading flag is
                    // cleared.
                    stateFlow.value = stateFlow.value.copy(fetchingSchedules = false)
                    navigatorHolder.emit(result.error.message)
                }
            }
        }
    }

}
