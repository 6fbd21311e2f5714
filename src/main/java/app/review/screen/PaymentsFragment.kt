/*
 * Hosts the payments overview screen. It builds a Compose scaffold whose content renders the view
 * model's state through PaymentsOverviewContent, and it routes each ScreenAction from that content
 * to a view-model call, to navigation or to the credit promo dialog. Fragment results from a child
 * dialog and from screens on the parent manager become further view-model calls. The view model
 * comes from PaymentsViewModelFactory and is created lazily on first use. Back presses read its
 * current state and call onStart while a selection mode is set.
 */
package app.review.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.PaymentScreen
import app.analytics.PaymentsBackPressed
import app.compose.scaffold.createScaffoldView
import app.fragment.BackPressHandler
import app.navigation.navigator
import app.promo.credits.ServiceCreditPromoDialog
import androidx.compose.runtime.State
import text.UiText
import kotlinx.coroutines.flow.Flow
import app.tracking.TrackingEvents
import payments.overview.PaymentsOverviewContent

class PaymentsFragment : Fragment(), BackPressHandler {

    /**
     * Resolved lazily through the factory on first access and scoped to this fragment, so a view
     * rebuilt later reuses the same instance.
     */
    private val viewModel: ScreenViewModel by viewModels(
        factoryProducer = { getViewModelFactory() },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView each time the view is created, so the screen event is logged
        // again and the listeners are registered again; registering a request key again replaces
        // its earlier listener.
        TrackingEvents.logEvent(PaymentScreen)
        observeResults()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The scaffold receives state as State<Any>, and the content lambda casts its value back
        // to ViewState, so the view model's state must always hold a ViewState or the cast throws
        // ClassCastException. The cast to Flow<UiText> is unchecked because of type erasure, so an
        // element of another type fails only where the content reads it.
        return createScaffoldView(
            fragment = this,
            state = { viewModel.state.collectAsStateWithLifecycle() as State<Any> },
            content = { uiState, snackbarHostState ->
                val state = uiState.value as ViewState
                @Suppress("UNCHECKED_CAST")
                val events = viewModel.events as Flow<UiText>
                PaymentsOverviewContent(
                    viewState = state,
                    snackbarHostState = snackbarHostState,
                    errors = events,
                    onUiEvent = { action -> handleAction(action) },
                )
            },
        )
    }

    // An open selection sheet is closed first instead of leaving the screen.
    override fun onBackPressed(): Boolean {
        TrackingEvents.logEvent(PaymentsBackPressed)
        // Reads the state value at press time, not what Compose last drew. False is returned only
        // when selectionMode is null, which includes the Loading and Failed states because the
        // mapper always leaves it null for them.
        if ((viewModel.state.value as ViewState).selectionMode != null) {
            viewModel.onStart()
            return true
        }
        return false
    }

    private fun handleAction(action: ScreenAction) {
        // Three actions reach onStart: OnHideOptionsClicked on its own, OnRedeemCodeClicked before
        // the dialog is shown, and GoToScreen before navigating, so the view model is called
        // before the dialog or the next screen appears.
        when (action) {
            is ScreenAction.OnDeleteItemClicked -> {
                // Only the id reaches the view model; the label carried by the action is not used
                // here.
                viewModel.onSelectOption(action.id)
            }

            ScreenAction.OnAddPaymentMethodClicked -> {
                viewModel.onDismiss()
            }

            ScreenAction.OnAddCreditOptionClicked -> {
                viewModel.onRetry()
            }

            // Navigates back directly with no view-model call, unlike the system back path in
            // onBackPressed.
            ScreenAction.OnBackClicked -> navigator(this).navigateBack()

            ScreenAction.OnRedeemCodeClicked -> {
                viewModel.onStart()
                showCreditPromoDialog()
            }

            is ScreenAction.GoToScreen -> {
                viewModel.onStart()
                navigator(this).navigateTo(action.destination)
            }

            ScreenAction.OnHideOptionsClicked -> {
                viewModel.onStart()
            }
        }
    }

    private fun observeResults() {
        // Both request keys share one handler, so a result from either source makes the same
        // view-model call. With `this` as lifecycle owner, results arrive only while the fragment
        // is at least started, and the listener is removed when it is destroyed.
        // The promo dialog is shown on this fragment's child manager, so its result comes there.
        listOf(childFragmentManager to "service_credit_promo_dialog_bundle", parentFragmentManager to "credits-fragment-bundle").forEach { (manager, bundle) ->
            manager.setFragmentResultListener(bundle, this) { key, result ->
                onCreditsResult(key, result)
            }
        }

        // Personal-discounts results go to onLanroDexResult, which ignores the key and the bundle
        // and calls onClose.
        parentFragmentManager.setFragmentResultListener(
            "personal-discounts-fragment-bundle",
            this,
        ) { key, result ->
            onLanroDexResult(key, result)
        }

        // The pay account opened from here (its section, or the form of a method to add).
        parentFragmentManager.setFragmentResultListener("pay-account-fragment-bundle", this) { _, _ ->
            viewModel.onAccountOpened()
        }
    }

    /**
     * Key and bundle are ignored, so any result from either credits source triggers onSubmit
     * whatever it carries.
     */
    private fun onCreditsResult(requestKey: String, result: Bundle) {
        viewModel.onSubmit()
    }

    private fun onLanroDexResult(requestKey: String, result: Bundle) {
        viewModel.onClose()
    }

    private fun showCreditPromoDialog() {
        val tag = "ServiceCreditPromoDialog"
        // The tag lookup stops a second dialog while one is already attached to the child manager,
        // for example one restored together with this fragment or one whose earlier show has
        // already been committed.
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            val dialog = ServiceCreditPromoDialog()
            dialog.show(childFragmentManager, tag)
        }
    }

    /**
     * Returns the shared singleton; viewModels asks for it only when this fragment has no view
     * model yet.
     */
    private fun getViewModelFactory(): ViewModelProvider.Factory =
        PaymentsViewModelFactory
}
