package app.payment

import app.review.screen.ScreenAction
import text.UiText
import y0.d_2

/**
 * clickEvent accepts any ScreenAction, whereas PaymentItem's delete icon only takes
 * OnDeleteItemClicked.
 */
data class SelectionItem(
    val title: UiText,
    val icon: d_2,
    val clickEvent: ScreenAction,
)
