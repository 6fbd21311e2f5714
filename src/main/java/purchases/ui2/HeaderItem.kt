/*
 * Draws a section title in a 16dp padded box, upper-casing the resolved text and setting it in
 * bold caption style with the theme's secondary color.
 */
package purchases.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import theme.AppTheme
import text.UiText

internal object HeaderItem {
    @Composable
    fun showHeader(title: UiText) {
        Box(
            modifier = Modifier
                .padding(16.dp)
        ) {
            // uppercase() with no argument uses the root locale, so the casing does not follow the
            // device language.
            Text(
                text = title.resolve().uppercase(),
                color = AppTheme.colors.secondary,
                style = MaterialTheme.typography.caption.copy(
                    fontWeight = FontWeight.Bold,
                ),
            )
        }
    }
}
