package composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import text.UiText
import theme.themeColors

/**
 * Color is a composable lambda so the theme colour is read during composition, not at
 * construction.
 */
data class SupportingText(
    val text: UiText,
    val color: @Composable () -> Color = { themeColors().supportingText },
    val alignment: Alignment = Alignment.a.h(),
    val horizontalPadding: Dp = 24.dp,
)
