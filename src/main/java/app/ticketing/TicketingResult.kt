/*
 * Outcome of fetching one product page: its products and whether it is last, or an error text.
 */
package app.ticketing

import product.TicketingProductModel
import text.UiText

internal sealed interface TicketingResult {
    data class Success(
        val ticketingProducts: List<TicketingProductModel>,
        val lastPage: Boolean,
    ) : TicketingResult

    data class Error(val message: UiText) : TicketingResult
}
