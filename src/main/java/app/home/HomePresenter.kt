package app.home

import androidx.lifecycle.viewModelScope
import api.models.Ride
import app.ride.call.CallRequest
import app.ride3.BottomSheetContent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import result.Result2
import text.UiText

/** What the vehicle details screen shows: its ride as the ride stream gives it, and whether a call is being asked for. */
data class HomeState(val rideId: String, val ride: Ride? = null, val isLoading: Boolean = false)

/**
 * The vehicle details' view model for the ride [rideId] (the id the component's config names): follows the ride
 * through [rideProvider]; [refresh] asks the driver to call, and the outcome's text comes through [getNavigator].
 */
class HomePresenter(
    rideId: String,
    rideProvider: BottomSheetContent,
    private val callRequest: CallRequest,
) : HomeViewModel() {
    private val state = MutableStateFlow(HomeState(rideId))
    private val messages = Channel<UiText>(Channel.BUFFERED)

    init {
        rideProvider.getRide(rideId).asFlow().onEach { ride -> state.update { it.copy(ride = ride) } }
            .catch { }.launchIn(viewModelScope)
    }

    override fun refresh() {
        setLoading(false)
        viewModelScope.launch {
            val text = when (val result = callRequest.requestCall(state.value.rideId)) {
                is Result2.Success -> result.data
                is Result2.Failure -> result.error.message
            }
            messages.send(text)
        }
    }

    override fun getState(): StateFlow<HomeState> = state

    override fun setLoading(isLoading: Boolean) = state.update { it.copy(isLoading = isLoading) }

    override fun getNavigator(): Flow<UiText> = messages.receiveAsFlow()
}
