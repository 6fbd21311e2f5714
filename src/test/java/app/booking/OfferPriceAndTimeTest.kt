/*
 * Checks how a PriceCharge becomes fare text through a fake FormatMoneyAction, how an active
 * EldeZo series wraps that text, how durationMinutes counts a leg's minutes, and where
 * isTransferValid draws its limits.
 */
package app.booking

import api.models.BookedSolution
import api.models.BookedSolution.JourneyLeg.TransportMode
import api.models.Document
import api.models.Location
import app.booking.model.EldeZo
import app.booking.model.PriceCharge
import app.di.DiscountItem
import app.payment3.FormatMoneyAction
import app.resources2.ResourceIds
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import payment.Money
import text.UiText

/** How an offer's price becomes its fare text and a leg's times its minutes. */
class OfferPriceAndTimeTest {
    /**
     * Prints "amount currency", plus " ~" when withPrefix is set, so the expected text shows that
     * ESTIMATE asks for the prefix and EXACT does not.
     */
    private val formatMoney = object : FormatMoneyAction {
        override fun format(money: Money, withPrefix: Boolean): UiText =
            UiText.Text("${money.amount} ${money.currency}${if (withPrefix) " ~" else ""}")
    }

    /**
     * Only the enabled flag varies; the single date and the zero instants are the same for both
     * uses.
     */
    private fun series(enabled: Boolean) =
        EldeZo(enabled, listOf(kotlinx.datetime.LocalDate(2026, 12, 18)), Instant.fromEpochSeconds(0), Instant.fromEpochSeconds(0))

    @Test
    fun fareTextByCharge() {
        assertEquals(UiText.Text("450 EUR"), PriceCharge.Charge(450, Document.PriceType.EXACT, "EUR").toFareText(formatMoney, null))
        assertEquals(UiText.Text("450 EUR ~"), PriceCharge.Charge(450, Document.PriceType.ESTIMATE, "EUR").toFareText(formatMoney, null))
        assertEquals(UiText.Resource(ResourceIds.fare_free_until_you_choose_stations), PriceCharge.NoCharge.toFareText(formatMoney, null))
        assertEquals(UiText.Text("Pay the driver"), PriceCharge.CustomMessage("Pay the driver").toFareText(formatMoney, null))
    }

    @Test
    fun activeSeriesWrapsTheAmount() {
        val charge = PriceCharge.Charge(300, Document.PriceType.EXACT, "EUR")
        // An enabled series wraps the formatted amount in the discount resource; a disabled one
        // leaves the plain text.
        assertEquals(UiText.Resource(DiscountItem.oload_discount_value, UiText.Text("300 EUR")), charge.toFareText(formatMoney, series(true)))
        assertEquals(UiText.Text("300 EUR"), charge.toFareText(formatMoney, series(false)))
    }

    /**
     * The coordinates come first, then nulls, then the times as epoch-second instants; place()
     * with no arguments has an empty time list.
     */
    private fun place(vararg times: Long) = Location(
        52.5, 13.4, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        times.map { Instant.fromEpochSeconds(it) },
    )

    @Test
    fun legMinutesCountWholeMinutes() {
        // 50 s and 130 s truncate to 0 and 120: 2 minutes.
        assertEquals(2, durationMinutes(BookedSolution.JourneyLeg(TransportMode.DRT, place(50), place(130), 80)))
        // Without an arrival time the end is the start plus the leg's duration.
        assertEquals(15, durationMinutes(BookedSolution.JourneyLeg(TransportMode.WALK, place(600), place(), 900)))
    }

    @Test
    fun transferNeedsAnIdAndAtMostTwoHours() {
        val start = Instant.fromEpochSeconds(0)
        // 7200 s, exactly two hours, still passes and 7201 s fails, so the bound is inclusive; a
        // null id fails.
        assertEquals(true, isTransferValid("t1", start, Instant.fromEpochSeconds(7200)))
        assertEquals(false, isTransferValid("t1", start, Instant.fromEpochSeconds(7201)))
        assertEquals(false, isTransferValid(null, start, null))
    }
}
