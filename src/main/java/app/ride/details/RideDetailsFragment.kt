package app.ride.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.compose.scaffold.createScaffoldView
import app.navigation.navigator
import ride.details.di.RideDetailsViewModelFactory

/** The screen of destination RideDetails: the ride's details, its fare and payment, and cancel while it may be cancelled. */
object LanroDexState {
    fun create(rideId: String): Fragment = RideDetailsFragment().apply { arguments = bundleOf(RIDE_ID to rideId) }

    internal const val RIDE_ID = "rideId"
}

class RideDetailsFragment : Fragment() {
    private val viewModel: RideDetailsViewModel by viewModels {
        RideDetailsViewModelFactory(requireArguments().getString(LanroDexState.RIDE_ID)!!)
    }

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

    private fun handleEvent(event: DetailsEvent) = when (event) {
        DetailsEvent.BackPressed -> navigator().navigateBack()
        DetailsEvent.ShowFareDetails -> viewModel.sendFareBreakdown()
        DetailsEvent.ChangePaymentMethod -> viewModel.sendPaymentMethodData()
        is DetailsEvent.PaymentMethodSelected -> viewModel.updatePaymentMethod(event.paymentMethod)
        DetailsEvent.CancelRideClicked -> Unit
    }
}
