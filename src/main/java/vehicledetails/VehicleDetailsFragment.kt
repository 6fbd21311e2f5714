/*
 * Shows a Compose scaffold for one ride, backed by a HomeViewModel built for that ride's ID. The
 * view model's state is collected with the lifecycle and cast to HomeState for both the content
 * and the top bar. Their callbacks go back to the view model or to the navigator.
 */
package vehicledetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.compose.scaffold.createScaffoldView
import app.home.HomeState
import app.home.HomeViewModel
import app.home.HomeViewModelFactory
import app.navigation.navigator
import app.arguments.ArgumentDelegate

class VehicleDetailsFragment : Fragment() {
    /**
     * Kept in the fragment's arguments, so it must be set before the view model is first read,
     * because the view model factory reads it then.
     */
    internal var rideIdArg: String by ArgumentDelegate()
    private val viewModel: HomeViewModel by viewModels({ this }) { HomeViewModelFactory(rideIdArg) }

    private fun handleAction(action: EditAction) {
        when (action) {
            is EditAction.NavigateBack -> navigator().navigateBack()
            is EditAction.Refresh -> viewModel.refresh()
        }
    }

    /**
     * Retry sets loading to false instead of calling refresh; only the Refresh action triggers a
     * refresh.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = createScaffoldView(
        fragment = this,
        state = { viewModel.state.collectAsStateWithLifecycle() },
        content = { state, hostState ->
            HomeScaffoldContent(
                state = state.value as HomeState,
                snackbarHostState = hostState,
                actions = viewModel.navigator,
                onRetryClick = { viewModel.setLoading(false) }
            ) { action -> handleAction(action) }
        },
        topBar = { state -> HomeTopBarMenu(state.value as HomeState) { loading -> viewModel.setLoading(loading) } }
    )
}
