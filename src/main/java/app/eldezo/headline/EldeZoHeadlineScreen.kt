package app.eldezo.headline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.api2.ServiceContainer
import app.bookings.ErrorMessages
import app.bootstrap2.SessionProvider
import app.compose.scaffold.createScaffoldView
import app.core.CoreComponent
import app.destination.Status
import app.flow.collectOnLifecycle
import app.navigation.navigator
import app.time.TimeComponent
import composables.TopAppBar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import network.EldeZoService
import result.Result2

/** The ride series headline destination's screen. */
object EldeZoHeadlineScreen {
    /** The headline of the ride series [headline] (its id). */
    fun headlineScreen(headline: String): Fragment =
        EldeZoHeadlineFragment().apply { arguments = bundleOf(SERIES_ID to headline) }

    internal const val SERIES_ID = "eldeZoId"
}

/** A ride series' rides ([BookingSeriesDetailScreen]): a done ride opens its status; the series can be cancelled. */
internal class EldeZoHeadlineFragment : Fragment() {
    private val viewModel by viewModels<EldeZoHeadlineViewModel> {
        viewModelFactory {
            initializer {
                val time = TimeComponent.instance
                EldeZoHeadlineViewModel(
                    requireArguments().getString(EldeZoHeadlineScreen.SERIES_ID)!!,
                    ServiceContainer.get().eldeZoService,
                    EldeZoHeadlineFormatter(time.timeFormatter, time.timeProvider, CoreComponent.get().addressFormatter,
                        SessionProvider.instance.getSessionManager()),
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createScaffoldView(
            fragment = this,
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content = { state, snackbarHostState ->
                BookingSeriesDetailScreen(state.value as ContentStateMapper, snackbarHostState) { action ->
                    when (action) {
                        is SeriesDetailAction.RideSelected -> navigator().navigate(Status(action.rideId, true))
                        SeriesDetailAction.SeriesCancelClicked -> viewModel.cancel()
                    }
                }
            },
            topBar = { TopAppBar(title = getString(ErrorMessages.details), onClickNavigation = { navigator().navigateUp() }) },
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collectOnLifecycle(viewModel.cancelled) { if (it) navigator().navigateUp() }
    }
}

/** Loads the series [eldeZoId] and words it through [headlineSource]; cancels it on request. */
internal class EldeZoHeadlineViewModel(
    private val eldeZoId: String,
    private val eldeZoService: EldeZoService,
    private val headlineSource: EldeZoHeadlineSource,
) : ViewModel() {
    private val mutableState = MutableStateFlow<ContentStateMapper>(ContentStateMapper.Loading)
    /** Loaded anew each time the screen shows it (back from a ride, the app back in the foreground): changes made meanwhile show. */
    val state: StateFlow<ContentStateMapper> = mutableState.onSubscription { load() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), ContentStateMapper.Loading)

    /** True once the series is cancelled. */
    val cancelled = MutableStateFlow(false)

    private fun load() {
        viewModelScope.launch {
            val series = (eldeZoService.fetchSeries(eldeZoId) as? Result2.Success)?.data ?: return@launch
            // A cancel asked for meanwhile keeps its rides closed and its button off.
            val cancelling = (mutableState.value as? ContentStateMapper.Content)?.rideSelectionBlocked == true
            mutableState.value = ContentStateMapper.Content(
                title = headlineSource.describeEldeZo(series),
                description = headlineSource.formatDateRange(series),
                rides = headlineSource.formatHeadlines(series),
                rideSelectionBlocked = cancelling,
                cancelEnabled = series.isCancellable && !cancelling,
            )
        }
    }

    /** Cancels the series; rides can't be opened meanwhile, and a refused cancel leaves the series as it was. */
    fun cancel() {
        val content = mutableState.value as? ContentStateMapper.Content ?: return
        mutableState.value = content.copy(rideSelectionBlocked = true, cancelEnabled = false)
        viewModelScope.launch {
            if (eldeZoService.cancelSeries(eldeZoId) is Result2.Success) cancelled.value = true
            else mutableState.value = content
        }
    }
}
