/*
 * Models the buy-credits screen as one of three states. Only Ready carries data: the price, the
 * buy-enabled flag, and the items.
 */
package app.credits

import text.UiText

sealed interface ViewState {
    val isProgressBarVisible: Boolean

    data object Loading : ViewState {
        override val isProgressBarVisible: Boolean = true
    }

    data object Empty : ViewState {
        override val isProgressBarVisible: Boolean = false
    }

    /**
     * Loading always shows the progress bar and Empty never does, while Ready takes the flag as a
     * parameter. Each item holds its display texts and the action sent when it is tapped.
     */
    data class Ready(
        val isBuyEnabled: Boolean,
        val price: UiText,
        val items: List<CreditsItem>,
        override val isProgressBarVisible: Boolean,
    ) : ViewState {
        data class CreditsItem(
            val isSelected: Boolean,
            val valueText: UiText,
            val costText: UiText,
            val contentDescription: UiText,
            val onPressed: CreditsBalanceMapper.CreditItemAction,
        )
    }
}
