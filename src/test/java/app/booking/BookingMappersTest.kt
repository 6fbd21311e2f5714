/*
 * Pins the precedence in BookedSolution.toLocation. No pricing gives null, and a message beats any
 * amount. A zero total gives NoCharge even when a remaining amount exists. Otherwise the remaining
 * amount is charged in its own currency with the pricing's type, and without a remaining amount
 * the total is used.
 */
package app.booking

import api.models.BookedSolution
import api.models.BookedSolution.Pricing
import api.models.BookedSolution.Pricing.Amount
import api.models.Document.PriceType
import app.booking.model.PriceCharge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BookingMappersTest {
    private fun solution(pricing: Pricing?) = BookedSolution("s1", pricing = pricing)

    @Test
    fun aSolutionsPriceIsItsMessageElseFreeElseWhatRemainsToPay() {
        assertNull(solution(null).toLocation())
        assertEquals(PriceCharge.CustomMessage("Pay the driver"),
            solution(Pricing("Pay the driver", Amount(500, "EUR"), null, PriceType.EXACT)).toLocation())
        assertEquals(PriceCharge.NoCharge, solution(Pricing(null, Amount(0, "EUR"), Amount(200, "EUR"), PriceType.EXACT)).toLocation())
        // The remaining 200 CHF wins over the 500 EUR total, and the charge takes CHF rather than
        // the total's currency.
        assertEquals(PriceCharge.Charge(200, PriceType.ESTIMATE, "CHF"),
            solution(Pricing(null, Amount(500, "EUR"), Amount(200, "CHF"), PriceType.ESTIMATE)).toLocation())
        assertEquals(PriceCharge.Charge(500, PriceType.EXACT, "EUR"), solution(Pricing(null, Amount(500, "EUR"), null, PriceType.EXACT)).toLocation())
    }
}
