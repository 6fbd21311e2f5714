/*
 * Drives a screen listing the user's ticket vouchers. It starts the voucher store, folds each
 * store state into one UserTicketsState, and turns user actions into state changes or one-off
 * events. All one-off events (close, payment method choice, mobile ticket, messages) go into one
 * shared flow and are split back out by type for each public stream. Renewing first offers payment
 * methods, and the chosen one then runs the renewal. Renewing and cancelling both lock the
 * voucher, post a progress message, call the action, report any error and reload. The store is
 * started in init and disposed in onCleared.
 */
package usertickets

import androidx.annotation.StringRes
import androidx.lifecycle.viewModelScope
import cleanup.Disposer
import app.flow.asEventFlow
import flowutils.share
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import result.exceptionOrNull
import app.payment3.CheckoutState
import payment.RenewTicketingVoucherAction
import paymentitems.PaymentMethodItem
import paymentmethods.PaymentMethodsUseCase
import app.payment.model.PaymentMethod
import store.StateStoreFactory
import ticketing.TicketVoucherStore
import app.ticketing2.CancelVoucherAction
import text.UiText
import ticketing.voucher.UserTicketingVoucher
import ticketing.voucher.UserTicketingVoucher.VoucherDisplayDetails

internal class MyTicketsViewModel(
    private val userTicketingVouchersRepository: TicketVoucherStore,
    private val streamPaymentMethodsAction: PaymentMethodsUseCase,
    private val formatPaymentMethodAction: CheckoutState,
    private val renewTicketingVoucherAction: RenewTicketingVoucherAction,
    private val cancelTicketingVoucherAction: CancelVoucherAction
) : BaseMyTicketsViewModel() {

    /**
     * Starts in Loading and leaves it only when the first store state arrives in observeStates;
     * every handler below branches on these two states.
     */
    private val uiState: MutableStateFlow<UserTicketsState> = StateStoreFactory.create(
        initialState = UserTicketsState.Loading,
        scope = viewModelScope,
        name = "MyTickets",
    )
    private val stateFlow: StateFlow<UserTicketsState> = uiState
    /**
     * Has no replay, so the flows derived from it below only receive values emitted while they are
     * being collected; each kind of event is told apart by its class, not by a separate channel.
     */
    private val eventChannel = MutableSharedFlow<Any>()
    /**
     * Each Remote becomes a Unit for closeEvents, carrying no data.
     */
    private val actionsFlow: Flow<Unit> = eventChannel.filterIsInstance<Remote>().map { }
    // The payment methods to renew with are kept until the screen takes them, so ones answered while the app was left show on return.
    private val voucherListFlow: Flow<List<PaymentMethodItem>> = eventChannel.filterIsInstance<VoucherListEvent>().map { it.items }
        .asEventFlow(viewModelScope)
    private val voucherEventFlow: Flow<VoucherDisplayDetails.MobileDetails> = eventChannel.filterIsInstance<MobileDetailsEvent>().map { it.details }
    private val paymentEventFlow: Flow<UiText> = eventChannel.filterIsInstance<Density>().map { it.message }
        .share(viewModelScope)

    /** The vouchers being renewed or cancelled: not renewable, whatever a list loaded meanwhile says, until their answer. */
    private val updating = mutableSetOf<String>()

    init {
        userTicketingVouchersRepository.start()
        observeStates()
    }

    private fun observeStates() {
        viewModelScope.launch {
            userTicketingVouchersRepository.state.collect {
                // The first store state always turns Loading into ReadyUserTickets, even before
                // the store has loaded, with refreshing showing it is still loading. Later states
                // keep the selected web ticket and re-apply the updating set. For example, if a
                // list saying voucher "a" is renewable arrives while "a" is being renewed, "a"
                // stays renewable = false.
                uiState.value = when(val oldState = uiState.value) {
                    UserTicketsState.Loading -> UserTicketsState.ReadyUserTickets(
                        activeVouchers = it.activeTicketVouchers,
                        pastVouchers = it.inactiveTicketVouchers,
                        selectedWebTicketUrl = null,
                        refreshing = !it.loaded
                    )
                    is UserTicketsState.ReadyUserTickets -> oldState.copy(
                        activeVouchers = it.activeTicketVouchers.map { v -> if (v.id in updating) v.copy(renewable = false) else v },
                        pastVouchers = it.inactiveTicketVouchers,
                        refreshing = !it.loaded
                    )
                }
            }
        }

        viewModelScope.launch {
            // Store events are shown as messages, through the same stream as renew and cancel
            // results.
            userTicketingVouchersRepository.events.collect { eventChannel.emit(Density(it)) }
        }
    }

    private suspend fun buildVoucherItems(onAction: suspend (PaymentMethod) -> Unit): List<PaymentMethodItem> {
        // Only the first list of payment methods is taken, so later changes to them don't alter
        // items already sent.
        val res = streamPaymentMethodsAction.invoke().first()
        return res.paymentMethods.map { paymentMethod ->
            PaymentMethodItem(
                name = formatPaymentMethodAction.formatPaymentMethod(paymentMethod, CheckoutState.FormatStyle.MEDIUM)
            ) {
                // Launched on viewModelScope, so a renewal started from the sheet keeps running
                // until the view model is cleared.
                launchVoucherAction(onAction, paymentMethod)
            }
        }

    }

    private fun launchVoucherAction(
        action: (suspend (PaymentMethod) -> Unit),
        paymentMethod: PaymentMethod
    ) {
        viewModelScope.launch {
            action(paymentMethod)
        }
    }
    override fun onCleared() {
        super.onCleared()
        // Ends the store's lifetime begun by start() in init.
        Disposer.dispose(userTicketingVouchersRepository)
    }

    override fun closeEvents(): Flow<Unit> = actionsFlow
    override fun paymentMethodSelectionEvents(): Flow<List<PaymentMethodItem>> = voucherListFlow
    override fun mobileTicketEvents(): Flow<VoucherDisplayDetails.MobileDetails> = voucherEventFlow
    override fun messages(): Flow<UiText> = paymentEventFlow
    override fun state(): StateFlow<UserTicketsState> = stateFlow

    // An open web ticket is closed first; otherwise the screen is asked to close.
    override fun onBackPressed() {
        // Back while still loading always asks to close.
        when(val oldState = uiState.value) {
            UserTicketsState.Loading -> viewModelScope.launch { eventChannel.emit(Remote) }
            is UserTicketsState.ReadyUserTickets -> {
                oldState.selectedWebTicketUrl?.let {
                    uiState.value = oldState.copy(selectedWebTicketUrl = null)
                } ?: viewModelScope.launch { eventChannel.emit(Remote) }
            }
        }
    }

    /**
     * Adds the id before changing the state, so a store state collected meanwhile also keeps the
     * voucher non-renewable. In Loading there is no list to change, only the set and the message.
     */
    private suspend fun markVoucherUpdating(voucherId: String, @StringRes message: Int) {
        updating += voucherId
        uiState.value = when(val oldState = uiState.value) {
            is UserTicketsState.ReadyUserTickets -> oldState.copy(
                activeVouchers = oldState.activeVouchers.map {
                    if (it.id == voucherId) it.copy(renewable = false) else it
                }
            )
            UserTicketsState.Loading -> oldState
        }
        eventChannel.emit(Density(UiText.fromResource(message)))
    }

    private suspend fun runRenewVoucher(voucherId: String, paymentMethod: PaymentMethod) {
        // The voucher is locked before the renew call and released before the reload, so the
        // refreshed list's own renewable flag then wins.
        markVoucherUpdating(voucherId, BottomSheetContent.renewVoucherInProgress)
        val error = renewTicketingVoucherAction.renew(id = voucherId, paymentMethod = paymentMethod).exceptionOrNull()
        updating -= voucherId
        if (error != null) {
            // The error message is sent after the progress message already shown. The reload runs
            // whether or not the renewal failed.
            eventChannel.emit(Density(error.message))
        }
        refreshVouchers()
    }

    override fun cancelVoucher(voucherId: String) {
        viewModelScope.launch {
            markVoucherUpdating(voucherId, BottomSheetContent.cancelVoucherInProgress)
            val error =
                cancelTicketingVoucherAction.cancel(voucherId).exceptionOrNull()
            // Same order as renewal: release the id, report any error, then reload.
            updating -= voucherId

            if (error != null) {
                eventChannel.emit(Density(error.message))
            }
            refreshVouchers()
        }
    }

    override fun renewVoucher(voucherId: String) {
        viewModelScope.launch {
            // Nothing is renewed here; the renewal only starts when the user picks one of the
            // emitted payment methods.
            val items = buildVoucherItems { runRenewVoucher(voucherId, it) }
            eventChannel.emit(VoucherListEvent(items))
        }
    }

    override fun dismissError() {
        val oldState = uiState.value
        // Clears the open web ticket. It throws while Loading, so it must only be called once the
        // list is shown.
        when(oldState) {
            is UserTicketsState.ReadyUserTickets -> uiState.value = oldState.copy(selectedWebTicketUrl = null)
            UserTicketsState.Loading -> throw IllegalStateException("Unexpected state $oldState")
        }
    }

    override fun onVoucherClicked(voucher: UserTicketingVoucher) {
        val oldState = uiState.value
        when(oldState) {
            is UserTicketsState.ReadyUserTickets -> {
                when(val displayDetails = voucher.displayDetails) {
                    // Only vouchers with web or mobile details may be clicked; others throw, as
                    // does any click during Loading.
                    VoucherDisplayDetails.NotAvailableDetails -> throw IllegalStateException("Unexpected state $oldState")
                    is VoucherDisplayDetails.WebDetails -> uiState.value = oldState.copy(selectedWebTicketUrl = displayDetails.url)
                    is VoucherDisplayDetails.MobileDetails -> viewModelScope.launch {
                        eventChannel.emit(MobileDetailsEvent(displayDetails))
                    }
                }
            }
            UserTicketsState.Loading -> throw IllegalStateException("Unexpected state $oldState")
        }
    }

    override fun refreshVouchers() {
        val oldState = uiState.value
        when(oldState) {
            is UserTicketsState.ReadyUserTickets -> {
                // Sets refreshing and calls start() again; the next loaded store state clears the
                // flag through observeStates. During Loading nothing happens, since the store was
                // already started in init.
                uiState.value = oldState.copy(refreshing = true)
                userTicketingVouchersRepository.start()
            }
            UserTicketsState.Loading -> {}
        }
    }
}
