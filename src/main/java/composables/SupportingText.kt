/*
 * Holds a supporting text and how to show it. The colour is a composable lambda, so the theme
 * colour is read during composition rather than when the object is built.
 */
package composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import text.UiText
import theme.AppTheme

data class SupportingText(
    val text: UiText,
    val color: @Composable () -> Color = { AppTheme.colors.supportingText },
    val alignment: Alignment = Alignment.TopStart,
    val horizontalPadding: Dp = 24.dp,
)
