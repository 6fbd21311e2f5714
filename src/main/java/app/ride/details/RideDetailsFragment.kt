/*
 * Shows the details of the ride whose id is in the fragment's arguments. It renders the view
 * model's state and flows in a Compose scaffold and sends every screen event through handleEvent.
 * Most events go to the view model. Cancelling loads the cancel data through the Dagger component,
 * asks for a reason in a dialog, then calls cancelRides and navigates back on success. A failure
 * in either step shows a long toast.
 */
package app.ride.details

import app.bottomsheet.goesWithView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import api.product.mapping.CancelArgs.RideType
import app.bootstrap.ServiceLocator
import app.compose.scaffold.createScaffoldView
import app.navigation.navigator
import app.payment3.PaymentGraph
import app.ride3.RideGraph
import app.velverel.CancelEldeZoSource
import cancellation.CancellationVoucher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import result.Result2
import ride.details.di.DaggerRideDetailsComponent
import ride.details.di.RideDetailsViewModelFactory
import text.UiText

/** The screen of destination RideDetails: the ride's details, its fare and payment, and cancel while it may be cancelled. */
object LanroDexState {
    /**
     * Stores the id under RIDE_ID. A fragment built any other way has no arguments, so its first
     * read of rideId throws.
     */
    fun create(rideId: String): Fragment = RideDetailsFragment().apply { arguments = bundleOf(RIDE_ID to rideId) }

    internal const val RIDE_ID = "rideId"
}

class RideDetailsFragment : Fragment() {
    /**
     * Read again from the arguments on each access. The !! throws if the key is missing.
     */
    private val rideId get() = requireArguments().getString(LanroDexState.RIDE_ID)!!
    /**
     * The factory runs once per fragment's view model store, on first access in onCreateView,
     * after the arguments are set.
     */
    private val viewModel: RideDetailsViewModel by viewModels { RideDetailsViewModelFactory(rideId) }
    /**
     * Lazy, so the graph is built only on the first cancel tap. PaymentGraph, ServiceLocator and
     * RideGraph instances must be available by then.
     */
    private val component by lazy {
        DaggerRideDetailsComponent.builder().paymentGraph(PaymentGraph.instance).serviceLocator(ServiceLocator.instance)
            .module(RideDetailsModule(rideId)).rideGraph(RideGraph.instance).build()
    }

    /**
     * The collected state value is cast to ViewState before it is passed to the content with the
     * view model's one-off flows.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = createScaffoldView(
        fragment = this,
        state = { viewModel.state.collectAsStateWithLifecycle() },
        content = { state, snackbarHostState ->
            RideDetailsContent(
                state.value as ViewState, snackbarHostState, viewModel.fareBreakdownFlow, viewModel.paymentMethodDataFlow,
                viewModel.messagesFlow, ::handleEvent,
            )
        },
    )

    /**
     * Back leaves the screen and cancel is handled here. Every other event goes to the view model.
     */
    private fun handleEvent(event: DetailsEvent) = when (event) {
        DetailsEvent.BackPressed -> navigator().navigateBack()
        DetailsEvent.ShowFareDetails -> viewModel.sendFareBreakdown()
        DetailsEvent.ChangePaymentMethod -> viewModel.sendPaymentMethodData()
        is DetailsEvent.PaymentMethodSelected -> viewModel.updatePaymentMethod(event.paymentMethod)
        DetailsEvent.CancelRideClicked -> loadCancelData()
    }

    /** The cancel's loading: a second tap on cancel meanwhile asks for no second reason. */
    private var cancelLoading: Job? = null

    /** Loads the ride's voucher and the reasons it may be cancelled for, then asks for the reason. */
    private fun loadCancelData() {
        // While a load runs, further taps are ignored. Once it has finished, or was cancelled with
        // the view, a tap starts a new load.
        if (cancelLoading?.isActive == true) return
        // Runs in the view's lifecycle scope, so destroying the view cancels the load before any
        // dialog is shown.
        cancelLoading = viewLifecycleOwner.lifecycleScope.launch {
            when (val result = component.cancelData().loadCancelSeriesData(rideId, RideType.RIDE)) {
                is Result2.Failure -> showMessage(result.error.message)
                is Result2.Success -> askReason(result.data)
            }
        }
    }

    /** Without cancellation statements the ride is cancelled on confirmation; with them, on picking one. */
    private fun askReason(data: CancelEldeZoSource.CancelData) {
        // An empty list decides which form the dialog takes.
        val reasons = data.cancellationReasons
        goesWithView(AlertDialog.Builder(requireContext()).setTitle(Labels.cancelRide).apply {
            if (reasons.isEmpty()) {
                // The confirm button cancels with a null reason.
                setPositiveButton(Labels.cancelRide) { _, _ -> cancel(data, null) }
            } else {
                // The item array keeps the order of reasons, so the tapped index picks the
                // matching reason: tapping the second entry passes reasons[1].
                setItems(reasons.map { it.description }.toTypedArray()) { _, index -> cancel(data, reasons[index]) }
            }
        }.setNegativeButton(Labels.cancel, null).show())
    }

    /**
     * Cancels every entry of the loaded cancellationInfoList with the chosen reason, or null.
     */
    private fun cancel(data: CancelEldeZoSource.CancelData, reason: CancellationVoucher?) {
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = component.cancelRides().cancelRides(data.cancellationInfoList, reason)) {
                is Result2.Failure -> showMessage(result.error.message)
                // A ride cancelled while the app was left goes back once the user is back in it.
                is Result2.Success -> viewLifecycleOwner.withStarted { navigator().navigateBack() }
            }
        }
    }

    /**
     * Turns the UiText into a string with the fragment's context. requireContext throws if the
     * fragment is not attached.
     */
    private fun showMessage(message: UiText) = Toast.makeText(requireContext(), message.asString(requireContext()), Toast.LENGTH_LONG).show()
}
