package app.tipping

import text.UiText

sealed interface TippingDialogUiState {
    /**
     * paymentBoxState is the pay button's text and whether it may be tapped; tipButtons are the fixed tips with their texts.
     */
    data class Ready(
        val isProcessing: Boolean,
        val paymentBoxState: Pair<UiText, Boolean>,
        val fixedTipValue: TipChoice,
        val customMinValue: UiText,
        val customInputTipAmountErrorStatus: UiText?,
        val customTipValue: UiText?,
        val customInputClear: Boolean,
        val tipButtons: List<Pair<TipChoice, UiText>>,
    ) : TippingDialogUiState

    data object Initial : TippingDialogUiState {
        override fun toString() = "Initial"
    }
}
