package app.tipping

import text.UiText

sealed interface TippingDialogUiState {
    /**
     * paymentBoxState and tipButtons are star-projected, so their elements read back as Any?.
     */
    data class Ready(
        val isProcessing: Boolean,
        val paymentBoxState: Pair<*, *>,
        val fixedTipValue: TipChoice,
        val customMinValue: UiText,
        val customInputTipAmountErrorStatus: UiText?,
        val customTipValue: UiText?,
        val customInputClear: Boolean,
        val tipButtons: List<*>,
    ) : TippingDialogUiState

    data object Initial : TippingDialogUiState {
        override fun toString() = "Initial"
    }
}
