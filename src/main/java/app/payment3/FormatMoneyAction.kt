package app.payment3

import payment.Money
import text.UiText

/**
 * Formats an amount of money for display (implemented by MoneyFormatter).
 */
interface FormatMoneyAction {
    fun format(money: Money, withPrefix: Boolean = false): UiText

    operator fun invoke(money: Money): UiText = format(money)
}
