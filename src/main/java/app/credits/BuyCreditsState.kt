/*
 * Converts the package-loading state into what the credits screen draws, and offers a one-shot
 * accessor for the loaded state. Init maps to Loading and Empty maps to Empty. A Loaded state
 * becomes a Ready screen whose buy price and per-package rows are all formatted through the
 * supplied FormatMoneyAction.
 */
package app.credits

import payment.Money
import app.payment3.FormatMoneyAction
import text.UiText
import kotlinx.coroutines.flow.StateFlow

fun PackagesState.toViewState(formatMoneyAction: FormatMoneyAction): ViewState =
    when (this) {
        PackagesState.Init -> ViewState.Loading
        PackagesState.Empty -> ViewState.Empty
        is PackagesState.Loaded -> {
            // While a purchase is in progress the progress bar shows and the buy action is
            // disabled, so the two flags are always opposites.
            val progressBarVisible = purchasing
            val actionEnabled = !purchasing
            // The buy price text comes from the selected package's cost, not its value.
            val selectedActionText = formatMoneyAction.format(
                with(selected.cost) { Money(amount, currency) }
            )

            ViewState.Ready(
                isBuyEnabled = actionEnabled,
                price = selectedActionText,
                items = packages.map { creditsPackage ->
                    val isSelected = creditsPackage == selected
                    val value = formatMoneyAction.format(
                        with(creditsPackage.value) { Money(amount, currency) }
                    )
                    val costText = UiText.fromResource(
                        resId = app.strings.R.string.credits_item_purchase_quantity,
                        args = arrayOf(
                            formatMoneyAction.format(
                                with(creditsPackage.cost) { Money(amount, currency) }
                            )
                        )
                    )
                    // Only the selected item gets the selected wording; others use the plain
                    // "value costText" text.
                    val valueAndCost = UiText.fromString("%1\$s %2\$s", value, costText)
                    // This text is built for every row, even though takeIf discards it for
                    // unselected ones.
                    val selectedText = UiText.fromResource(
                        resId = app.strings.R.string.credits_item_accessibility_description_selected,
                        args = arrayOf(valueAndCost)
                    )
                    // Unselected items are described by their plain labels
                    val description = selectedText.takeIf { isSelected } ?: valueAndCost
                    // Each row carries its own CreditItemAction, so a tap can be routed back to
                    // selectPackage with that package.
                    ViewState.Ready.CreditsItem(
                        isSelected = isSelected,
                        valueText = value,
                        costText = costText,
                        contentDescription = description,
                        onPressed = CreditsBalanceMapper.CreditItemAction(creditsPackage)
                    )
                },
                isProgressBarVisible = progressBarVisible,
            )
        }
    }

/**
 * Reads the flow's current value once instead of collecting it: a Loaded value is passed to
 * onStateChange, and any other state throws IllegalStateException through error.
 */
fun StateFlow<PackagesState>.observeState(onStateChange: (PackagesState.Loaded) -> Unit) = let {
    when (val state = value) {
        is PackagesState.Loaded -> onStateChange(state)
        else -> error("Unexpected state $it}")
    }
}
