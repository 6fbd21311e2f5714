/*
 * Hosts the buy-credits screen: a scaffold whose content renders the view model's UI state and
 * whose top bar offers back navigation. User events from the content and the top bar all go
 * through handleEvent, which either forwards a selection to the view model or leaves the screen.
 * When credits change, the fragment notifies whoever listens on the fragment result key.
 */
package app.credits

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import app.analytics.ClickEvent
import app.analytics.ScreenEvent
import app.compose.scaffold.createScaffoldView
import app.tracking.logEvent
import composables.TopAppBar

class BuyCreditsFragment : Fragment() {
    private val viewModel: BuyCreditsViewModel by viewModels { BuyCreditsViewModelFactory() }

    /**
     * Until the view model's flow emits, the content sees ViewState.Loading, and each emitted
     * value is cast back to ViewState before rendering. A credits change posts an empty Bundle
     * under "credits-fragment-bundle", so listeners only learn that something changed, not what
     * changed.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = createScaffoldView(
        fragment = this,
        state = { viewModel.uiState.collectAsState(ViewState.Loading) },
        content = { viewState, snackbarHostState ->
            BuyCreditsContent(
                viewState = viewState.value as ViewState,
                snackbarHostState = snackbarHostState,
                messages = viewModel.paymentMethodFlow,
                errors = viewModel.errorFlow,
                onViewClicked = { handleEvent(it) },
                onCreditsChanged = {
                    setFragmentResult(
                        "credits-fragment-bundle",
                        Bundle.EMPTY,
                    )
                },
            )
        },
        topBar = {
            TopAppBar(
                title = stringResource(app.strings.R.string.credits_title),
                onClickNavigation = { handleEvent(CreditsBalanceMapper.Back) }
            )
        },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logEvent(ScreenEvent.CREDITS)
    }

    /**
     * Package taps become selectPackage and payment method taps become selectPaymentMethod; Back
     * logs the click before handing control to the activity's back handling.
     */
    private fun handleEvent(event: CreditsBalanceMapper) {
        when (event) {
            is CreditsBalanceMapper.CreditItemAction -> viewModel.selectPackage(event.creditsPackage)
            is CreditsBalanceMapper.CreditPackageAction -> viewModel.selectPaymentMethod(event.paymentMethod)
            is CreditsBalanceMapper.Back -> {
                logEvent(ClickEvent.BACK)
                requireActivity().onBackPressed()
            }
        }
    }
}
