package app.ride.rows

import app.payment.model.PaymentMethod
import app.ride.details.DetailsEvent
import text.UiText

/** One row of the ride details screen: its text, a trailing value or menu, an optional supporting line. */
data class DetailRow(
    val icon: Int,
    val itemText: UiText,
    val trailingElement: TrailingElement,
    val supportingText: UiText? = null,
) {
    sealed interface TrailingElement {
        data class Text(val text: UiText) : TrailingElement
        data class Menu(val items: List<Item>) : TrailingElement {
            data class Item(val label: UiText, val value: DetailsEvent, val enabled: Boolean)
        }
    }
}

/** The payment methods the dialog offers for a ride, with the one it uses. */
data class PaymentMethodSelection(val selected: PaymentMethod?, val items: List<Item>) {
    data class Item(val label: UiText, val method: PaymentMethod)
}
