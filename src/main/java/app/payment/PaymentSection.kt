/*
 * Groups payment rows under a title, with text for an empty list and a button whose label, icon
 * and action are given here.
 */
package app.payment

import app.review.screen.ScreenAction
import text.UiText
import androidx.compose.ui.graphics.vector.ImageVector

data class PaymentSection(
    val title: UiText,
    val emptyStateText: UiText,
    val buttonText: UiText,
    val items: List<PaymentItem>,
    val buttonIcon: ImageVector,
    val onButtonClicked: ScreenAction
)
