package app.payment

import app.review.screen.ScreenAction
import text.UiText
import y0.d_2

/**
 * Data class equality compares every field, including the items list and the click action.
 */
data class PaymentSection(
    val title: UiText,
    val emptyStateText: UiText,
    val buttonText: UiText,
    val items: List<PaymentItem>,
    val buttonIcon: d_2,
    val onButtonClicked: ScreenAction
)
