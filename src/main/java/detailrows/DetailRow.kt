package detailrows

import app.payment.model.PaymentMethod
import app.ride.details.DetailsEvent
import text.UiText

/**
 * One row of a ride's details as the details source builds it: an icon, a title, its value or the
 * actions it offers, and an optional line below the title.
 */
data class DetailRow(
    val icon: Int,
    val title: UiText,
    val detail: Value,
    val subtitle: UiText? = null,
) {
    sealed interface Value {
        data class Single(val text: UiText) : Value
        data class Multiple(val actions: List<Action>) : Value
    }

    data class Action(val text: UiText, val event: DetailsEvent, val enabled: Boolean)
}

/** The payment methods a ride's payment can be changed to, with the one it uses. */
data class PaymentSection(val selected: PaymentMethod?, val methods: List<Entry>) {
    data class Entry(val paymentMethod: PaymentMethod, val text: UiText)
}
