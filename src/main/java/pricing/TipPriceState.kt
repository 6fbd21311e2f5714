package pricing

import payment.Money

/**
 * The tipping configuration of a product: the custom tip's bounds and the three suggested tips.
 */
data class TipPriceState(
    val minimumTip: Money,
    val maximumTip: Money?,
    val firstSuggestion: Money,
    val secondSuggestion: Money,
    val thirdSuggestion: Money,
)
