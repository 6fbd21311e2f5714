/*
 * Turns a PriceCharge into display text. A custom message is shown verbatim, and no charge maps to
 * a fixed resource. A charge is formatted as money, marked as an estimate by its price type, and
 * wrapped in a discount resource for recurring bookings.
 */
package app.booking

import api.models.Document
import app.booking.model.PriceCharge
import app.booking.model.EldeZo
import app.booking.model.isRecurring
import app.di.DiscountItem
import app.payment3.FormatMoneyAction
import app.resources2.ResourceIds
import text.UiText
import payment.Money

/** Represents ride price as human-friendly text. */
fun PriceCharge.toFareText(
    formatMoney: FormatMoneyAction,
    eldeZo: EldeZo?
): UiText = when (this) {
    is PriceCharge.CustomMessage -> UiText.text(message)
    PriceCharge.NoCharge -> UiText.resource(ResourceIds.fare_free_until_you_choose_stations)
    is PriceCharge.Charge -> {
        val rangeText = formatRange(formatMoney)
        // Recurring bookings embed the formatted amount in the discount resource.
        if (eldeZo.isRecurring()) {
            UiText.resource(DiscountItem.oload_discount_value, rangeText)
        } else {
            rangeText
        }
    }
}

private fun PriceCharge.Charge.formatRange(
    formatMoney: FormatMoneyAction
): UiText {
    // The second argument is true only for ESTIMATE prices, which lets the formatter mark the
    // amount as approximate.
    return formatMoney.format(
        Money(price, currency),
        this.priceType == Document.PriceType.ESTIMATE
    )
}
