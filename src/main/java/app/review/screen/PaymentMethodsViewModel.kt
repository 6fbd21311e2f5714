/*
 * Drives the payments screen: one state store holds the Loading, Ready or Failed state, and a
 * mapper turns each value into the ViewState that getState exposes, while messages go out through
 * getEvents. On creation two coroutines start together: one loads the initial payments data and
 * one collects the added-methods stream. Stream lists that arrive before the data is in are parked
 * in pendingMethods and merged into the first Ready state. The callbacks either switch the
 * selection mode, which requires Ready, or launch an action that patches a Ready state or emits a
 * message with the outcome.
 */
package app.review.screen

import androidx.lifecycle.viewModelScope
import app.payment3.FormatMoneyAction
import app.payment3.RemovePaymentMethodAction
import app.payment3.StreamPaymentMethodsAction
import app.payment.model.PaymentMethod
import app.paymentoptions.CreditsBalance
import app.paymentoptions.PaymentsData
import app.network.status.NetworkStatus
import app.payment3.FormattedLanroDex
import app.paymentoptions.SuspendOperation
import app.paymentoptions.SuspendRequest
import app.paymentoptions.SuspendTask
import events.toEventFlow
import store.StateStoreFactory
import flows.asDataFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import result.Result2
import text.UiText

class PaymentMethodsViewModel(
    private val getInitialDataAction: SuspendOperation<Result2<PaymentsData, NetworkStatus>>,
    private val removePaymentMethodAction: RemovePaymentMethodAction,
    private val streamPaymentMethodsAction: StreamPaymentMethodsAction,
    private val getCreditsBalanceAction: SuspendTask<CreditsBalance>,
    private val getFormattedMyLanroDexAction: SuspendRequest<List<FormattedLanroDex>>,
    formatMoneyAction: FormatMoneyAction,
) : ScreenViewModel() {
    /**
     * Single source of truth for the screen, scoped to the view model so its lifetime ends with
     * it; it starts in LoadingState until loadInitialData replaces it.
     */
    private val stateHolder = StateStoreFactory.create<PaymentsViewState>(
        initialState = PaymentsViewState.LoadingState,
        scope = viewModelScope,
        name = "Payments"
    )

    /**
     * Eager sharing keeps the mapping running from creation, and the seed is mapped from the
     * store's current value, so getState has a ready value before any emission arrives.
     */
    private val viewState: StateFlow<ViewState> =

        stateHolder
            .map {
                PaymentsOverviewMapper.toViewState(
                    appState = it,
                    formatMoney = formatMoneyAction
                )
            }
            .stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                PaymentsOverviewMapper.toViewState(
                    appState = stateHolder.value,
                    formatMoney = formatMoneyAction
                )
            )

    /**
     * Failure messages and the removal notice are emitted here; emit suspends, so every caller
     * emits from a launched coroutine.
     */
    private val eventChannel = MutableSharedFlow<UiText>()
    private val events: Flow<UiText> = eventChannel.toEventFlow(viewModelScope)

    // Latest stream list seen before the state was Ready, applied once the initial data is in.
    private var pendingMethods: List<PaymentMethod>? = null

    override fun getState(): StateFlow<ViewState> = viewState

    override fun getEvents(): Flow<UiText> = events

    /**
     * Both loaders run concurrently. The last stream emission that arrives before the initial data
     * is in is kept and applied when the state becomes Ready.
     */
    init {
        viewModelScope.launch { loadInitialData() }
        viewModelScope.launch { collectPaymentMethods() }
    }

    private suspend fun loadInitialData() {
        // Runs once per view model; on failure, nothing in this class runs it again with a
        // ReadyState to follow.
        when (val result = getInitialDataAction.process()) {
            is Result2.Success -> {
                val paymentsData = result.data
                val ready = PaymentsViewState.ReadyState(
                    availablePaymentMethods = paymentsData.availablePaymentMethods,
                    creditsData = paymentsData.creditsData,
                    passes = paymentsData.passes,
                    selvaTecAccount = paymentsData.selvaTecAccount,
                    addedPaymentMethods = paymentsData.initialPaymentMethods,
                    selectionMode = null
                )
                // If the stream already delivered [A, B] while initialPaymentMethods is [A], Ready
                // starts with [A, B], because the stream's list wins over the snapshot.
                stateHolder.value = pendingMethods?.let { ready.copy(addedPaymentMethods = it) } ?: ready
            }
            is Result2.Failure -> {
                // Failed is set before the message is emitted, so the screen shows the failed
                // state even if the emit waits.
                stateHolder.value = PaymentsViewState.FailedState
                eventChannel.emit(result.error.message)
            }
        }
    }

    private suspend fun collectPaymentMethods() {
        streamPaymentMethodsAction.invoke()
            .asDataFlow()
            .distinctUntilChanged()
            .collectLatest { addedPaymentMethods ->
                val current = stateHolder.value
                // While Loading or Failed the list is only parked; loadInitialData is the only
                // reader of pendingMethods.
                if (current !is PaymentsViewState.ReadyState) pendingMethods = addedPaymentMethods
                stateHolder.value =
                    if (current is PaymentsViewState.ReadyState)
                        // Once Ready, each new distinct list replaces addedPaymentMethods
                        // directly, leaving other fields and selectionMode as they are.
                        current.copy(addedPaymentMethods = addedPaymentMethods)
                    else current
            }
    }

    // Clears the current selection mode, if any.
    override fun onStart() {
        // update applies the change atomically against the latest value; non-Ready states pass
        // through untouched.
        stateHolder.update {
            if (it is PaymentsViewState.ReadyState) it.copy(selectionMode = null) else it
        }
    }

    override fun onRetry() {
        // Unlike onStart, this throws IllegalStateException from inside update when not Ready, so
        // the state stays unchanged and the exception reaches the caller.
        stateHolder.update {
            if (it is PaymentsViewState.ReadyState)
                it.copy(selectionMode = PaymentsViewState.SelectionMode.CreditOptions)
            else error("Cannot show credit options when not in Ready state")
        }
    }

    override fun onDismiss() {
        stateHolder.update {
            if (it is PaymentsViewState.ReadyState)
                it.copy(selectionMode = PaymentsViewState.SelectionMode.PaymentMethods)
            else error("Cannot show payment methods when not in Ready state")
        }
    }

    /**
     * The list itself is not edited here; a successful removal only emits the fixed string
     * resource, and a failure emits the error message.
     */
    override fun onSelectOption(id: String) {
        viewModelScope.launch {
            when (val result = removePaymentMethodAction.execute(id)) {
                is Result2.Success ->
                    eventChannel.emit(UiText.fromResId(R.string.share_dialog_dropdown_text))
                is Result2.Failure -> eventChannel.emit(result.error.message)
            }
        }
    }

    override fun onSubmit() {
        viewModelScope.launch {
            when (val result = getCreditsBalanceAction.execute()) {
                is Result2.Success -> {
                    // Only the balance inside creditsData changes; if creditsData is null it stays
                    // null, and a result that arrives while Loading or Failed is dropped.
                    stateHolder.update {
                        when (it) {
                            is PaymentsViewState.ReadyState ->
                                it.copy(
                                    creditsData = it.creditsData?.copy(
                                        balance = result.data.money
                                    )
                                )
                            is PaymentsViewState.FailedState, is PaymentsViewState.LoadingState -> it
                        }
                    }
                }
                is Result2.Failure -> eventChannel.emit(result.error.message)
            }
        }
    }

    override fun onClose() {
        viewModelScope.launch {
            when (val result = getFormattedMyLanroDexAction.perform()) {
                is Result2.Success -> {
                    // The fetched list replaces passes wholesale when Ready; otherwise the result
                    // is discarded.
                    stateHolder.update {
                        when (it) {
                            is PaymentsViewState.ReadyState ->
                                it.copy(passes = result.data)
                            is PaymentsViewState.FailedState, is PaymentsViewState.LoadingState -> it
                        }
                    }
                }
                is Result2.Failure -> eventChannel.emit(result.error.message)
            }
        }
    }

    // The pay account's section and the add-method destinations (to the account now) are read again; the added methods
    // stay the stream's, whose last list may be newer than the one read here.
    override fun onAccountOpened() {
        viewModelScope.launch {
            // Reuses the full initial-data operation but keeps just two fields from it; a result
            // arriving outside Ready is ignored.
            when (val result = getInitialDataAction.process()) {
                is Result2.Success -> stateHolder.update {
                    if (it is PaymentsViewState.ReadyState)
                        it.copy(selvaTecAccount = result.data.selvaTecAccount, availablePaymentMethods = result.data.availablePaymentMethods)
                    else it
                }
                is Result2.Failure -> eventChannel.emit(result.error.message)
            }
        }
    }
}
