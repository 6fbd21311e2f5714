/*
 * Holds the tipping dialog's working model in Money: the entered custom tip, its minimum and
 * optional maximum, and the three preset amounts. It also holds flags for the custom input, its
 * error, the chosen preset and payment progress. The defaults describe a new dialog: input
 * cleared, no error, no preset chosen, not processing.
 */
package app.tipping

import payment.Money

internal data class State(
    val customTipAmount: Money,
    val customMinAmount: Money,
    val customMaxAmount: Money?,
    val firstButtonValue: Money,
    val secondButtonValue: Money,
    val thirdButtonValue: Money,
    val customInputClear: Boolean = true,
    val customInputTipAmountErrorStatus: TipAmount? = null,
    val fixedTipValueButtonSelected: TipChoice = TipChoice.None,
    val isProcessing: Boolean = false,
) {
    /**
     * Lists every property in declaration order, in the same shape a data class prints.
     */
    override fun toString(): String = "State(" +
        "customTipAmount=$customTipAmount, " +
        "customMinAmount=$customMinAmount, " +
        "customMaxAmount=$customMaxAmount, " +
        "firstButtonValue=$firstButtonValue, " +
        "secondButtonValue=$secondButtonValue, " +
        "thirdButtonValue=$thirdButtonValue, " +
        "customInputClear=$customInputClear, " +
        "customInputTipAmountErrorStatus=$customInputTipAmountErrorStatus, " +
        "fixedTipValueButtonSelected=$fixedTipValueButtonSelected, " +
        "isProcessing=$isProcessing)"
}
