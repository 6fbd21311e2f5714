package deeplink

import com.dormeria.lib.api.v1.models.ApiTipping
import payment.Money
import pricing.TipPriceState

/** The tipping configuration of a product's [ApiTipping]. */
fun ApiTipping.toTipping() = TipPriceState(
    minimumTip = Money(minAmount, currency),
    maximumTip = maxAmount?.let { Money(it, currency) },
    firstSuggestion = Money(suggestions[0], currency),
    secondSuggestion = Money(suggestions[1], currency),
    thirdSuggestion = Money(suggestions[2], currency),
)
