/*
 * Hosts the purchases screen. Compose content draws the view model's state and reports user
 * actions as PurchasesEvent values, which handleEvent routes to view model calls or to back
 * navigation. Results the view model publishes, invoice URLs and ride ids, are observed once the
 * view exists and become a clipboard copy or a move to the ride's status screen.
 */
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
import app.fragment.BackPressHandler
import app.navigation.navigator
import app.tracking.TrackingEvents
import clipboard.Clipboard
import observers.ResultObserver
import purchases.ui2.PurchasesContent

class PurchasesFragment : Fragment(), BackPressHandler {

    /**
     * Built by the shared factory object and scoped to this fragment by viewModels.
     */
    private val viewModel by viewModels<PurchasesViewModel> {
        PurchasesViewModelFactory
    }

    // A selected purchase is closed first, otherwise the screen is left.
    override fun onBackPressed(): Boolean {
        when(viewModel.getPurchases().value.selectedPurchase) {
            null -> handleEvent(PurchasesEvent.Back)
            else -> handleEvent(PurchasesEvent.DeselectPurchase)
        }
        // Both branches return true, so the press is always reported as handled here.
        return true
    }

    /**
     * The state lambda collects getPurchases() with lifecycle awareness, and the content lambda
     * casts its value to ViewState before passing it on with the toast stream and handleEvent as
     * the UI callback.
     */
    @OptIn(androidx.compose.material.ExperimentalMaterialApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = createScaffoldView(
        fragment = this,
        state = { viewModel.getPurchases().collectAsStateWithLifecycle() },
        content = { state, snackbarHostState ->
        PurchasesContent(
            state = state.value as ViewState,
            snackbarHostState = snackbarHostState,
            errors = viewModel.getToasts(),
            onUiEvent = { handleEvent(it) },
        )
    })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen event is logged every time a view is created, not once per fragment instance.
        TrackingEvents.logEvent(PurchasesScreen)
        observeState(viewModel)
    }

    private fun observeState(viewModel: PurchasesViewModel) {
        // requireContext() throws if the fragment is no longer attached when a URL arrives.
        ResultObserver.observe(this, viewModel.getInvoiceUrls()) { url -> requireContext().Clipboard(url) }
        ResultObserver.observe(this, viewModel.getRideIds()) { rideId ->
            navigator().navigate(Status(rideId, true))
        }
    }

    private fun handleEvent(event: PurchasesEvent) =
        when (event) {
            PurchasesEvent.Refresh -> viewModel.refresh()
            // LoadNextPage maps to loadPurchases, while Refresh has its own call.
            PurchasesEvent.LoadNextPage -> viewModel.loadPurchases()
            is PurchasesEvent.SettleDebits -> viewModel.changePaymentMethod(event.paymentMethod)
            is PurchasesEvent.SelectPurchase -> viewModel.selectPurchase(event.purchaseId)
            PurchasesEvent.OpenInvoice -> viewModel.openInvoice()
            PurchasesEvent.OpenRide -> viewModel.openRide()
            PurchasesEvent.DeselectPurchase -> viewModel.clearSelection()
            PurchasesEvent.Back -> {
                // The tap is logged before leaving, so it is recorded even if navigation ends the
                // screen.
                TrackingEvents.logEvent(MenuPurchasesBackCtaTap)
                navigator().navigateBack()
            }
        }
}
