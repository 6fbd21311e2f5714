package app.fare

import res.StringRes
import text.UiText

/**
 * Fare breakdown with an item list and a total.
 */
data class FareBreakdown(val items: List<Item>, val totalPrice: UiText) {

    /**
     * name and quantity stay private; callers see them only as the combined text from
     * formatQuantity.
     */
    data class Item(
        private val name: String,
        private val quantity: Int,
        val amount: UiText,
    ) {

        /**
         * Text for the quantity and name of this item.
         */
        fun formatQuantity(): UiText =
            UiText.fromPlural(StringRes.quantity, quantity, name, quantity)

    }
}
