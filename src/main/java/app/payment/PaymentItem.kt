/*
 * Describes one payment row: a title, an icon, an optional subtitle and an optional trailing
 * element.
 */
package app.payment

import app.review.screen.ScreenAction
import text.UiText
import androidx.compose.ui.graphics.vector.ImageVector

data class PaymentItem(
    val title: UiText,
    val icon: ImageVector,
    val subtitle: UiText?,
    val trailingValue: TrailingValue?,
) {
    /**
     * Being sealed, a when over TrailingValue needs only these two cases, plain text or a delete
     * icon carrying its click action.
     */
    sealed interface TrailingValue {
        data class Text(val value: UiText) : TrailingValue
        data class DeleteIcon(val clickEvent: ScreenAction.OnDeleteItemClicked) : TrailingValue
    }
}
