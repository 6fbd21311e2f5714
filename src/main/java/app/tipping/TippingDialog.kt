/*
 * Hosts the tipping screen as a fragment whose Compose content renders the view model's state and
 * sends every tap to handleAction. Each action records a tracking event where one applies, then
 * calls the matching view model method. Outcomes return through two observed streams: success
 * shows a receipt snackbar and closes the screen, failure shows an error snackbar. The ride id
 * comes from the argument delegate and is needed when a tip is submitted.
 */
package app.tipping

import app.analytics.RideTipCancelCtaTap
import app.analytics.RideTipIndividualCtaTap
import app.analytics.RideTipLittleCtaTap
import app.analytics.RideTipLotsCtaTap
import app.analytics.RideTipMediumCtaTap
import app.analytics.RideTipTipCtaTap
import app.analytics.TippingScreen
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import app.arguments.FragmentArgument
import androidx.core.os.bundleOf
import app.navigation.navigator
import observers.ResultObserver
import app.res.StringIds
import snackbars.createSnackbar
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import text.UiText
import app.tracking.TrackingEvents

class TippingDialog : Fragment() {
    /**
     * Stores and reads rideId; submitTip receives its value when pay is tapped.
     */
    private val rideIdDelegate = FragmentArgument()
    internal var rideId: String by rideIdDelegate

    private val viewModel by viewModels<TippingViewModel>(
        factoryProducer = { TippingDialogViewModelFactory },
    )

    /**
     * Called once from onViewCreated and tied to this fragment; a result from amountState closes
     * the dialog, while currentState supplies the error text to show.
     */
    private fun observeState(presenter: TippingViewModel) {
        ResultObserver.observe(this, presenter.amountState()) { showMessageAndDismiss() }
        ResultObserver.observe(this, presenter.currentState()) { showErrorSnackbar(it) }
    }

    private fun handleAction(action: TippingDialogAction) {
        when (action) {
            is TippingDialogAction.PayClicked -> {
                TrackingEvents.track(RideTipTipCtaTap)
                viewModel.submitTip(
                    paymentMethod = action.paymentMethod,
                    rideId = rideId,
                )
            }

            TippingDialogAction.CancelClicked -> {
                TrackingEvents.track(RideTipCancelCtaTap)
                navigator().navigateBack()
            }

            is TippingDialogAction.TipButtonClicked -> {
                // Maps each preset choice to its tap event; None maps to null, so the let below
                // skips tracking, yet the selection still reaches the view model.
                val eventType = when (action.buttonType) {
                    TipChoice.First -> RideTipLittleCtaTap
                    TipChoice.Second -> RideTipMediumCtaTap
                    TipChoice.Third -> RideTipLotsCtaTap
                    TipChoice.None -> null
                }
                eventType?.let { TrackingEvents.track(it) }
                viewModel.selectChoice(action.buttonType)
            }

            is TippingDialogAction.CustomTipValueChanged -> {
                viewModel.showMessage(action.value)
            }

            TippingDialogAction.CustomInputFocused -> {
                TrackingEvents.track(RideTipIndividualCtaTap)
                viewModel.dismiss()
            }
        }
    }

    private fun showMessageAndDismiss() {
        val message = UiText.CREATOR.fromResource(StringIds.stringReceipt)
        // createSnackbar may return null, in which case nothing is shown; the snackbar is
        // requested before navigating back.
        createSnackbar(message, duration = 0)?.show()
        navigator().navigateBack()
    }

    private fun showErrorSnackbar(error: UiText) {
        createSnackbar(error)?.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        setContent {
            // Recomposes whenever the view model's action state emits; collection pauses while the
            // lifecycle is below started.
            val state by viewModel.getActions().collectAsStateWithLifecycle()
            ScreenDialogContainer {
                TippingDialogContent(
                    viewState = state,
                    onClick = { action -> handleAction(action) },
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TrackingEvents.track(TippingScreen)
        observeState(viewModel)
        // Sends an empty bundle under this key each time the view is created, so the result
        // carries no tip data.
        setFragmentResult("tipping-dialog-bundle", bundleOf())
    }
}
