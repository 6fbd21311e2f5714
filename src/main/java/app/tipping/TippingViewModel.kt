/*
 * Loads the tipping data once at start, keeps the dialog state in a store, and turns that state
 * into the UI state the dialog observes. A failed load emits an error and leaves the store null,
 * so the UI stays at Initial. The two input handlers and dismiss only change a loaded state.
 * submitTip checks a snapshot, calls the purchase and emits either an error or a success on one
 * shared flow. currentState and amountState split that flow into error messages and a signal that
 * the tip was paid.
 */
package app.tipping

import app.payment3.FormatMoneyAction
import actions.PurchaseTipAction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.res.StringIds
import deeplink.DeepLinkResolver
import app.tipping.State as TippingDialogState
import app.tipping.TippingRangeKt.activeAmount
import app.tipping.TippingRangeKt.isTipValid
import app.tipping.TippingRangeKt.selectTip
import app.tipping.TippingRangeKt.toTipState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import app.flow.asEventFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import payment.Money
import app.payment.model.PaymentMethod
import result.Result2
import store.StateStoreFactory
import text.UiText

class TippingViewModel(
    private val formatMoneyAction: FormatMoneyAction,
    loadInitialTippingDataAction: DeepLinkResolver,
    private val purchaseTipAction: PurchaseTipAction
) : ViewModel(), TippingPresenter {

    /**
     * Errors and success share one flow and are split by type. With no replay, errors emitted
     * while nothing collects are lost (a success is kept: [paid]).
     */
    private val eventChannel = MutableSharedFlow<RatingMapper>()

    /**
     * Null means the data has not loaded or failed to load. Every update uses a null-safe copy, so
     * input that arrives before the load finishes is dropped.
     */
    private val stateStore = StateStoreFactory.create<TippingDialogState?>(
        null,
        viewModelScope,
        name = "TippingDialog",
    )

    init {
        viewModelScope.launch {
            val tipResult = loadInitialTippingDataAction.resolve()

            val initialState = when (tipResult) {
                is Result2.Success -> toTipState(tipResult.data)
                is Result2.Failure -> {
                    // Nothing is written to the store in this branch, so the UI never leaves
                    // Initial.
                    eventChannel.emit(RatingMapper.Error(tipResult.error.message))
                    null
                }
            }

            stateStore.update { _ ->
                initialState
            }
        }
    }

    /**
     * mapNotNull skips the null states, so collectors see Initial until the first loaded state.
     */
    private val uiState: StateFlow<TippingDialogUiState> = stateStore
        .mapNotNull { state ->
            when (state) {
                null -> null
                else -> state.toUiState()
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = TippingDialogUiState.Initial
        )

    override fun getActions(): StateFlow<TippingDialogUiState> = uiState

    /**
     * Only errors pass here, from either the initial load or a purchase.
     */
    override fun currentState(): Flow<UiText> = eventChannel
        .filterIsInstance<RatingMapper.Error>()
        .map { it.message }

    // A tip paid is kept until the dialog takes it, so one answered while the app was left closes the dialog on return.
    private val paid: Flow<Unit> = eventChannel
        .filterIsInstance<RatingMapper.Success>()
        .map { }
        .asEventFlow(viewModelScope)

    override fun amountState(): Flow<Unit> = paid

    override fun showMessage(input: String) {
        // Input that is not a number, such as "12a" or an empty string, changes nothing. Input "5"
        // becomes Money(5) in the currency of the previous custom amount.
        val amount = input.toIntOrNull() ?: return

        viewModelScope.launch {
            // Typing deselects the fixed choice, so only the custom amount counts. The error
            // status comes from selectTip, using the previous state and the new amount.
            stateStore.update { previous ->
                previous?.copy(
                    fixedTipValueButtonSelected = TipChoice.None,
                    customTipAmount = Money(amount, previous.customTipAmount.currency),
                    customInputTipAmountErrorStatus = selectTip(previous, amount),
                    customInputClear = false
                )
            }
        }
    }

    override fun selectChoice(which: TipChoice) {
        viewModelScope.launch {
            // Choosing a fixed tip resets the custom amount to 0 in the same currency. It also
            // sets customInputClear, so toUiState shows no custom text.
            stateStore.update { previous ->
                previous?.copy(
                    fixedTipValueButtonSelected = which,
                    customInputClear = true,
                    customInputTipAmountErrorStatus = null,
                    customTipAmount = Money(0, previous.customTipAmount.currency)
                )
            }
        }
    }

    override fun submitTip(paymentMethod: PaymentMethod, rideId: String) {
        // The purchase uses this snapshot, not the state at the time the coroutine runs.
        val currentState = stateStore.value ?: return

        val isFixedSelected = currentState.fixedTipValueButtonSelected != TipChoice.None
        // Only the numbers are compared. For example, a custom 300 against a minimum of 200 is
        // valid, while 150 is not.
        val isCustomValid = currentState.customTipAmount.amount >= currentState.customMinAmount.amount

        if (!isFixedSelected && !isCustomValid) return

        viewModelScope.launch {
            // While this flag is set, toUiState disables the pay button.
            stateStore.update { it?.copy(isProcessing = true) }

            val result = purchaseTipAction.purchase(
                rideId = rideId,
                amount = activeAmount(currentState).amount,
                paymentMethod = paymentMethod
            )

            val nextMsg = when (result) {
                is Result2.Failure -> RatingMapper.Error(result.error.message)
                is Result2.Success -> RatingMapper.Success
            }

            // The flag is cleared only after the emit returns, so the button stays disabled until
            // then.
            eventChannel.emit(nextMsg)
            stateStore.update { it?.copy(isProcessing = false) }
        }
    }

    override fun dismiss() {
        viewModelScope.launch {
            // Only the clear flag is reset. The amounts and the choice stay as they are.
            stateStore.update { it?.copy(customInputClear = false) }
        }
    }

    /**
     * The pay box pairs the formatted active amount with whether paying is enabled. Paying is
     * enabled only when the tip is valid and no purchase is running.
     */
    private fun TippingDialogState.toUiState() = TippingDialogUiState.Ready(
        isProcessing = isProcessing,
        paymentBoxState = Pair(
            formatMoneyAction.format(activeAmount(this)),
            isTipValid(this) && !isProcessing
        ),
        fixedTipValue = fixedTipValueButtonSelected,
        customMinValue = UiText.stringResource(StringIds.stringDoor, formatMoneyAction.format(customMinAmount)),
        customInputTipAmountErrorStatus = customInputTipAmountErrorStatus?.let {
            // Each error status carries its own label and amount, and the amount is formatted into
            // that label.
            UiText.stringResource(it.labelRes, formatMoneyAction.format(it.money))
        },
        customTipValue = if (customInputClear) null else formatMoneyAction.format(customTipAmount),
        customInputClear = customInputClear,
        tipButtons = listOf(
            Pair(TipChoice.First, formatMoneyAction.format(firstButtonValue)),
            Pair(TipChoice.Second, formatMoneyAction.format(secondButtonValue)),
            Pair(TipChoice.Third, formatMoneyAction.format(thirdButtonValue)),
        )
    )
}
