/*
 * Renders a caption label for a list section as single-style text that is uppercased, marked as an
 * accessibility heading and padded 16dp horizontally and 12dp vertically.
 */
package composables.list

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.util.Locale
import theme.AppTheme

@Composable
fun ListCaption(
    text: String,
    modifier: Modifier = Modifier,
) {
    // Uppercasing with Locale.ROOT gives the same result on every device locale.
    Text(
        text = text.uppercase(Locale.ROOT),
        style = MaterialTheme.typography.caption,
        color = AppTheme.colors.onSurface,
        overflow = TextOverflow.Ellipsis,
        modifier = modifier.semantics {
            // Marks the caption as a heading so accessibility services can move between sections.
            heading()
        }
            .padding(horizontal = 16.dp)
            .padding(vertical = 12.dp)
    )
}
