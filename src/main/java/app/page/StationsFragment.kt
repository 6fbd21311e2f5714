/*
 * Hosts the Compose stations screen in a Fragment. Two fragment arguments feed a factory-built
 * view model, whose state flow is collected with lifecycle awareness and drawn both as the page
 * content and as the top app bar. User actions come back as events through handleEvent and are
 * passed on to the view model, while the bar's back action navigates back.
 */
package app.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.AppBarDefaults
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import api.product.mapping.Station
import app.arguments.FragmentArgument
import app.compose.scaffold.createScaffoldView
import app.navigation.navigator
import app.page.StationsViewState.SingleView
import app.page.StationsViewState.TabbedView
import app.stations.ui.StationsContent
import composables.TopAppBar

class StationsFragment : Fragment() {
    /**
     * The view model is created lazily on first access, so both arguments must already be set, as
     * newInstance does, before the view is created.
     */
    private val viewModel: StationsViewModel by viewModels { StationsViewModelFactory(stationArg, rideIdArg) }

    internal var stationArg: Station by FragmentArgument()
    internal var rideIdArg: String by FragmentArgument()

    private fun handleEvent(event: StationsViewEvent) {
        when (event) {
            is StationsViewEvent.TabSelected -> viewModel.selectTab(event.index)
            is StationsViewEvent.Refresh -> viewModel.refresh()
        }
    }

    /**
     * Both slots cast the collected state to StationsViewState. The bar's elevation is 0 dp for a
     * tabbed view and the default top app bar elevation for a single view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = createScaffoldView(
        this,
        state = { viewModel.state.collectAsStateWithLifecycle() },
        content = { state, snackBarHostState ->
            StationsContent(
                state.value as StationsViewState,
                snackBarHostState,
                viewModel.navigator,
                this::handleEvent,
            )
        },
        topBar = { state ->
            TopAppBar(
                title = stringResource(R.string.stations_page_title),
                elevation = when (state.value as StationsViewState) {
                    is TabbedView -> 0.dp
                    is SingleView -> AppBarDefaults.TopAppBarElevation
                },
            ) { navigator().navigateBack() }
        },
    )
}
