package purchases.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.MenuPurchasesBackCtaTap
import app.analytics.PurchasesScreen
import app.compose.scaffold.createScaffoldView
import app.destination.Status
import app.tracking.TrackingEvents
import clipboard.Clipboard
import navigation.BackPressHandler
import observers.ResultObserver
import purchases.ui2.PurchasesContent

class PurchasesFragment : Fragment(), BackPressHandler {

    /**
     * viewModels caches per fragment, so the factory is only asked again once the ViewModelStore
     * is cleared.
     */
    private val viewModel by viewModels<PurchasesViewModel> {
        PurchasesViewModelFactory
    }

    // A selected purchase is closed first, otherwise the screen is left.
    override fun onBackPressed(): Boolean {
        when(viewModel.viewState.value.selectedPurchase) {
            null -> handleEvent(PurchasesEvent.Back)
            else -> handleEvent(PurchasesEvent.DeselectPurchase)
        }
        // Always reports the press as consumed, so the host never pops on its own; leaving the
        // screen happens only through the Back event's navigation call.
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = createScaffoldView(
        fragment = this,
        state = { viewModel.viewState.collectAsStateWithLifecycle() },
        content = { state, snackbarHostState ->
        PurchasesContent(
            state = state.value as ViewState,
            snackbarHostState = snackbarHostState,
            ratingMapper = viewModel.ratingMapper(),
            onEvent = { handleEvent(it) },
        )
    })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so the screen is logged again whenever the view is
        // recreated.
        TrackingEvents.logEvent(PurchasesScreen)
        observeState(viewModel)
    }

    private fun observeState(viewModel: PurchasesViewModel) {
        ResultObserver.observe(this, viewModel.openUrlEvents()) { url -> requireContext().Clipboard(url) }
        ResultObserver.observe(this, viewModel.openRideEvents()) { rideId ->
            mc.d_2.a(this).o1(Status(rideId, true))
        }
    }

    /**
     * Used as an expression, so the when must be exhaustive and a new event without a branch will
     * not compile.
     */
    private fun handleEvent(event: PurchasesEvent) =
        when (event) {
            PurchasesEvent.Refresh -> viewModel.refresh()
            PurchasesEvent.SettleDebits -> viewModel.settleDebits()
            is PurchasesEvent.SelectPurchase -> viewModel.selectPurchase(event.purchaseId)
            PurchasesEvent.RetryFailedPurchases -> viewModel.retryFailedPurchases()
            is PurchasesEvent.OpenRide -> viewModel.openRide(event.rideId)
            PurchasesEvent.DismissError -> viewModel.dismissError()
            PurchasesEvent.DeselectPurchase -> viewModel.deselectPurchase()
            PurchasesEvent.Back -> {
                // This is also logged for system back presses, since onBackPressed sends the same
                // Back event when nothing is selected.
                TrackingEvents.logEvent(MenuPurchasesBackCtaTap)
                mc.d_2.a(this).h1()
            }
        }
}
