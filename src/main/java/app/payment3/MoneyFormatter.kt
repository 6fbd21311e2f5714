/*
 * Turns a Money value into display text for the formatter's locale. The minor-unit amount is
 * divided into major units and formatted with a locale currency format set to the money's
 * currency. With the prefix flag set, the result is wrapped in the prefixed money resource.
 */
package app.payment3

import app.resources2.ResourceIds
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import payment.Money
import text.UiText

class MoneyFormatter(
    private val locale: Locale,
) : FormatMoneyAction {
    override fun format(money: Money, withPrefix: Boolean): UiText {
        val amount = money.toMajorUnits()
        val numberFormat = currencyFormatFor(money.currency)
        val formattedMoney = numberFormat.format(amount)
        return if (withPrefix) {
            UiText.fromResource(ResourceIds.moneyWithPrefix, formattedMoney)
        } else {
            UiText.fromText(formattedMoney)
        }
    }

    /**
     * Currency.getInstance throws IllegalArgumentException for a code it does not know.
     */
    private fun currencyFormatFor(currencyCode: String): NumberFormat =
        Currency.getInstance(currencyCode)
            .let { currency ->
                NumberFormat.getCurrencyInstance(locale).also { currencyFormat ->
                    currencyFormat.currency = currency
                    // The minimum decimals are set to the currency's default, so 5 in a
                    // two-decimal currency shows as 5.00.
                    currencyFormat.minimumFractionDigits = currency.defaultFractionDigits
                }
            }

    // Converts the amount in minor units (e.g. cents) to major units using the currency's divisor.
    private fun Money.toMajorUnits(): Double = amount.toDouble() / (currencyDivisors[currency]
        ?: throw IllegalArgumentException("Unsupported currency: $currency"))
}
