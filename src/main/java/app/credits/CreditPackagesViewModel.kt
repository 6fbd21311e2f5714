/*
 * Loads the offered credit packages once at creation, picks the cheapest, and buys credits for the
 * selected package with a chosen payment method. A single state flow holds the load result, the
 * selection and a purchasing flag, and is mapped into the exposed view state. Load and purchase
 * outcomes go through one replaying event flow, which is split into a success-message flow and an
 * error-message flow. Purchases read the selection from the state at the moment the method is
 * chosen.
 */
package app.credits

import androidx.lifecycle.viewModelScope
import app.bootstrap3.CreditOptionsSource
import app.network.status.NetworkStatus
import app.payment3.CallResult
import app.payment3.FormatMoneyAction
import app.payment3.PurchaseServiceCreditsAction
import app.resources2.ResourceIds
import com.dormeria.lib.api.v1.models.ApiOfferedCreditPackage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import app.flow.asEventFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.payment.model.PaymentMethod
import kotlinx.coroutines.rx3.await
import result.Result2
import store.StateStoreFactory
import text.UiText

class CreditPackagesViewModel(
    loadCreditPackagesAction: CreditOptionsSource,
    formatMoneyAction: FormatMoneyAction,
    private val purchaseServiceCreditsAction: PurchaseServiceCreditsAction,
) : BuyCreditsViewModel() {

    private val state: MutableStateFlow<PackagesState> = StateStoreFactory.create(
        initialState = PackagesState.Init,
        scope = viewModelScope,
        name = "Credits",
    )

    /**
     * The initial value is computed directly from the current state, so uiState has a view state
     * before the mapped flow emits; Eagerly starts the mapping at creation rather than on the
     * first collector.
     */
    private val viewState: StateFlow<ViewState> = state.selectedPackage(formatMoneyAction)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = state.value.toViewState(formatMoneyAction),
        )

    /**
     * Keeps the last event for the flows below, which take it after the load in init may have emitted it.
     */
    private val events: MutableSharedFlow<CreditResult> = MutableSharedFlow(replay = 1)

    init {
        viewModelScope.launch {
            when (val result = loadCreditPackagesAction.loadCreditOptions()) {
                is Result2.Failure -> {
                    // A load failure leaves the state at Init and only emits the error's message.
                    events.emit(CreditResult.Error((result.error as NetworkStatus).message))
                }

                is Result2.Success -> {
                    when {
                        result.data.isNotEmpty() -> {
                            val packages = result.data
                                .sortedBy { it.cost.amount }
                            val selected = packages.first()

                            state.value = PackagesState.Loaded(
                                selected = selected,
                                packages = packages,
                                purchasing = false,
                            )
                        }

                        else -> {
                            // An empty list sets Empty and also emits an error event, so the
                            // screen shows the no-packages message as well as the empty state.
                            state.value = PackagesState.Empty
                            events.emit(CreditResult.Error(UiText.CREATOR.fromResource(Item.noPackagesMessage)))
                        }
                    }
                }
            }
        }
    }

    /**
     * Only CreditAdded events reach this flow, each turned into the fixed credits-added text.
     */
    override val paymentMethodFlow: Flow<UiText> =
        events
            .packageState()
            // Kept until the screen takes it, so a message emitted before the screen collects is shown.
            .asEventFlow(viewModelScope)

    /**
     * Only Error events reach this flow, carrying the message built where the error was emitted.
     */
    override val errorFlow: Flow<UiText> =
        events
            .paymentState()
            .asEventFlow(viewModelScope)

    override fun selectPaymentMethod(paymentMethod: PaymentMethod) {
        // The purchasing flag is set before the call starts, so the view state shows a purchase in
        // progress while it runs.
        state.observeState { currentState ->
            state.value = currentState.copy(
                purchasing = true,
            )
            viewModelScope.launch {
                // Cost and credits come from the package captured when the method was picked, not
                // from any selection made while the call is pending. The Rx result is awaited
                // inside the coroutine.
                val result = purchaseServiceCreditsAction(
                    cost = currentState.selected.cost.amount,
                    credits = currentState.selected.value.amount,
                    paymentMethod = paymentMethod,
                ).await()
                when (result) {
                    is CallResult.Success -> {
                        // Every result branch clears purchasing on the current state, so a
                        // package picked meanwhile stays.
                        state.value = (state.value as PackagesState.Loaded).copy(
                            purchasing = false,
                        )
                        events.emit(CreditResult.CreditAdded)
                    }

                    is CallResult.UnknownError -> {
                        state.value = (state.value as PackagesState.Loaded).copy(
                            purchasing = false,
                        )
                        // A null message from the call falls back to the generic unknown-error
                        // text.
                        events.emit(CreditResult.Error(result.message ?: UiText.CREATOR.fromResource(ResourceIds.unknownErrorMessage)))
                    }

                    CallResult.ConnectivityError -> {
                        state.value = (state.value as PackagesState.Loaded).copy(
                            purchasing = false,
                        )
                        events.emit(CreditResult.Error(UiText.CREATOR.fromResource(ResourceIds.connectivityErrorMessage)))
                    }
                }
            }
        }
    }

    /**
     * Only the selection changes; purchasing keeps its value, so a purchase already running still
     * uses the package it captured.
     */
    override fun selectPackage(newSelection: ApiOfferedCreditPackage) {
        state.observeState { currentState ->
            state.value = currentState.copy(
                selected = newSelection,
            )
        }
    }

    override val uiState: StateFlow<ViewState>
        get() = this@CreditPackagesViewModel.viewState

    private fun Flow<PackagesState>.selectedPackage(
        formatMoneyAction: FormatMoneyAction,
    ) = map {
        it.toViewState(formatMoneyAction)
    }

    private fun Flow<CreditResult>.packageState() = filter {
        it is CreditResult.CreditAdded
    }.map {
        it as CreditResult.CreditAdded
        // The cast is a no-op check after the filter; the event carries no data, so the text is
        // always the same resource.
        UiText.CREATOR.fromResource(Item.creditsAddedMessage)
    }

    private fun Flow<CreditResult>.paymentState() = filter {
        it is CreditResult.Error
    }.map {
        it as CreditResult.Error
        it.message
    }
}
