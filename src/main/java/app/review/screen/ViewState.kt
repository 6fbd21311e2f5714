/*
 * Payment-sections screen state with an optional selection list and a loading flag.
 */
package app.review.screen

import app.payment.PaymentSection
import app.payment.SelectionItem

data class ViewState(
    val sections: List<PaymentSection>,
    val selectionMode: SelectionMode?,
    val isLoading: Boolean
) {
    /**
     * A null selectionMode in ViewState means no selection list is shown.
     */
    data class SelectionMode(val items: List<SelectionItem>)
}
