/*
 * A dialog for entering a service credit promo code and submitting it through the view model. The
 * Compose content renders the view model's state and sends each Feature event back to onEvent:
 * Apply logs a tap and submits the code, Close dismisses, and Done calls onDismissed. When the
 * view model emits a navigation outcome, the dialog shows an indefinite snackbar, posts an empty
 * fragment result and dismisses itself.
 */
package app.promo.credits

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.ServiceCreditsShownEvent
import app.analytics.ServiceCreditsTappedEvent
import app.compose.scaffold.createScreenView
import app.lifecycle.observeEvents
import app.promo.viewmodel.ServiceCreditPromoViewModel
import app.promo.viewmodel.ServiceCreditPromoViewModelFactory
import promo.ServiceCreditRequest
import app.resources2.R as ResourcesR
import text.UiText
import app.tracking.TrackingEvents
import app.ui.makeSnackbar
import com.google.android.material.snackbar.Snackbar

@SuppressLint("InflateParams")
class ServiceCreditPromoDialog : DialogFragment() {

    /**
     * The view model is scoped to this fragment, so its state outlives a configuration change
     * while the dialog stays open.
     */
    private val viewModel: ServiceCreditPromoViewModel by viewModels<ServiceCreditPromoViewModel>(
        factoryProducer = {
            ServiceCreditPromoViewModelFactory(null)
        }
    )

    private fun onEvent(event: Feature) {
        when (event) {
            is Feature.Apply -> {
                TrackingEvents.logEvent(ServiceCreditsTappedEvent)
                viewModel.submitCode(
                    request = ServiceCreditRequest(
                        code = event.code,
                        kind = ServiceCreditRequest.Kind.SERVICE_CREDITS
                    )
                )
            }
            Feature.Close -> {
                dismiss()
            }
            // Done (the code edited) only clears the error; it does not dismiss the dialog.
            Feature.Done -> viewModel.onDismissed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return createScreenView(this) {
            val state by viewModel.state.collectAsStateWithLifecycle()

            ServiceCreditPromoDialogContent(
                state = state,
                onEvent = { event -> onEvent(event) }
            )
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // A restore after a configuration change passes a non-null bundle, so the shown event is
        // logged once per opening, not on every recreation.
        if (savedInstanceState == null) {
            TrackingEvents.logEvent(ServiceCreditsShownEvent)
        }

        observeEvents(viewModel.navigationOutcomes()) {
            makeSnackbar(
                message = UiText.fromResource(R.string.message),
                duration = Snackbar.LENGTH_INDEFINITE,
                action = UiText.fromResource(ResourcesR.string.snackbar_action)
            )?.show()

            // The bundle is empty, so a listener registered for this key learns only that an
            // outcome arrived, not any detail of it.
            setFragmentResult(
                requestKey = "service_credit_promo_dialog_bundle",
                result = bundleOf()
            )

            dismiss()
        }
    }
}
