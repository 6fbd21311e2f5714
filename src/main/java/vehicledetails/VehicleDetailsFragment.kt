package vehicledetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import app.compose.scaffold.createScaffoldView
import app.home.HomeViewModel
import app.home.HomeViewModelFactory
import fragmentargs.FragmentArgumentDelegate

class VehicleDetailsFragment : Fragment() {
    internal var rideIdArg: String by FragmentArgumentDelegate()
    /**
     * The factory runs only on first access of viewModel, so rideIdArg must already be set; the
     * ViewModel is scoped to this fragment.
     */
    private val viewModel: HomeViewModel by viewModels({ this }) { HomeViewModelFactory(rideIdArg) }

    private fun handleAction(action: EditAction) {
        when (action) {
            is EditAction.NavigateBack -> findNavController().h1()
            is EditAction.Refresh -> viewModel.refresh()
        }
    }

    /**
     * State collection follows the view lifecycle and pauses while the view is below STARTED.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = createScaffoldView(
        stateFactory = { viewModel.state.collectAsStateWithLifecycle() },
        contentFactory = { state, hostState ->
            HomeScaffoldContent(
                state = state.value,
                snackbarHostState = hostState,
                actions = viewModel.navigator,
                onRetryClick = { viewModel.setLoading(loading = false) }
            ) { action -> handleAction(action) }
        },
        menuFactory = { state -> HomeTopBarMenu(state.value) { loading -> viewModel.setLoading(loading) } }
    )
}
