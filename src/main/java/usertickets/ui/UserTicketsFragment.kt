/*
 * Hosts the user tickets screen in a fragment. Its Compose content renders the view model's state,
 * and user actions come back through onClick, which turns each UserTicketsEvent into one view
 * model call or a confirmation dialog. One-off events for closing, picking a payment method and
 * showing a mobile ticket are collected only while the view is at least STARTED. They lead to the
 * activity's back press, a picker dialog or the ticket detail destination. A back press is claimed
 * only while a web ticket is open.
 */
package usertickets.ui

import app.bottomsheet.goesWithView
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.compose.scaffold.createScaffoldView
import app.destination.TicketDetail
import app.fragment.BackPressHandler
import app.navigation.navigator
import ticketdetails.MobileTicket
import kotlinx.coroutines.launch
import paymentitems.PaymentMethodItem
import usertickets.BaseMyTicketsViewModel
import usertickets.R
import usertickets.UserTicketsState
import usertickets.UserTicketsViewModelFactory

/** The screen of the UserTickets destination. */
fun userTickets(): Fragment = UserTicketsFragment()

/** The user's ticketing vouchers, active and past: a voucher is shown, renewed or cancelled from here. */
class UserTicketsFragment : Fragment(), BackPressHandler {
    // Scoped to this fragment, so the same instance survives view and configuration recreation,
    // and every fragment instance uses the one factory object.
    private val viewModel: BaseMyTicketsViewModel by viewModels { UserTicketsViewModelFactory }

    // Back closes an open web ticket; with none open, the app goes back as from any screen.
    override fun onBackPressed(): Boolean =
        ((viewModel.state().value as? UserTicketsState.ReadyUserTickets)?.selectedWebTicketUrl != null)
            .also { if (it) viewModel.onBackPressed() }

    // The content lambda gets the collected state without its type, so value is cast back to
    // UserTicketsState, and a value of any other type would throw ClassCastException.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createScaffoldView(
            fragment = this,
            state = { viewModel.state().collectAsState() },
            content = { state, snackbarHostState ->
                UserTicketsContent(
                    state = state.value as UserTicketsState,
                    snackbarHostState = snackbarHostState,
                    errors = viewModel.messages(),
                    onClick = ::onClick,
                    // The list shows the past vouchers itself.
                    onEvent = {},
                )
            },
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in the view's lifecycle scope, so collection ends when the view is destroyed;
        // repeatOnLifecycle cancels the three collectors below STARTED and starts them again on
        // the next start, and events sent meanwhile are not collected here.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each close event triggers the activity's back press.
                launch { viewModel.closeEvents().collect { requireActivity().onBackPressed() } }
                launch { viewModel.paymentMethodSelectionEvents().collect(::choosePaymentMethod) }
                launch {
                    viewModel.mobileTicketEvents().collect {
                        // Only the customer code, host, issuer and purchase id of the mobile
                        // details go to the detail destination.
                        navigator().navigate(TicketDetail(MobileTicket(it.customerCode, it.host, it.issuer, it.purchaseId)))
                    }
                }
            }
        }
    }

    // VoucherDetails does not open details: it asks the user to confirm cancelling, and only the
    // positive button calls cancelVoucher, while the negative button just closes the dialog.
    private fun onClick(event: UserTicketsEvent) {
        when (event) {
            UserTicketsEvent.NavigateBack -> viewModel.onBackPressed()
            UserTicketsEvent.Refresh -> viewModel.refreshVouchers()
            UserTicketsEvent.BottomSheetDismissed -> viewModel.dismissError()
            is UserTicketsEvent.VoucherSelected -> viewModel.onVoucherClicked(event.voucher)
            is UserTicketsEvent.VoucherRenew -> viewModel.renewVoucher(event.voucherId)
            is UserTicketsEvent.VoucherDetails -> goesWithView(AlertDialog.Builder(requireContext())
                .setTitle(R.string.cancel_voucher_title)
                .setPositiveButton(R.string.cancel_voucher) { _, _ -> viewModel.cancelVoucher(event.voucherId) }
                .setNegativeButton(android.R.string.cancel, null)
                .show())
        }
    }

    // Names are listed in the items' order, so the index the dialog reports picks the same item,
    // whose own onClick then runs.
    private fun choosePaymentMethod(items: List<PaymentMethodItem>) {
        goesWithView(AlertDialog.Builder(requireContext())
            .setTitle(R.string.renew_voucher_payment_method)
            .setItems(items.map { it.name.asString(requireContext()) }.toTypedArray()) { _, which -> items[which].onClick() }
            .show())
    }
}

/** What the user does on the tickets screen. */
internal sealed interface UserTicketsEvent {
    data object NavigateBack : UserTicketsEvent
    data object Refresh : UserTicketsEvent
    data object BottomSheetDismissed : UserTicketsEvent
    /**
     * The type is written fully qualified because this file does not import it.
     */
    data class VoucherSelected(val voucher: ticketing.voucher.UserTicketingVoucher) : UserTicketsEvent
    data class VoucherRenew(val voucherId: String) : UserTicketsEvent
    data class VoucherDetails(val voucherId: String) : UserTicketsEvent
}

/** What only the tickets screen's own composables act on. */
internal sealed interface UserTicketsUiEvent {
    /**
     * onClick does not handle this event, and the fragment passes an empty onEvent.
     */
    data object ShowPastVouchers : UserTicketsUiEvent
}
