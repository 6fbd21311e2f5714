/*
 * One selectable option: the title and icon it shows and the ScreenAction tied to its click.
 */
package app.payment

import app.review.screen.ScreenAction
import text.UiText
import androidx.compose.ui.graphics.vector.ImageVector

data class SelectionItem(
    val title: UiText,
    val icon: ImageVector,
    val clickEvent: ScreenAction,
)
