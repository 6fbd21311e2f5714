/*
 * Draws a list item with an icon, main text, optional sub text and optional trailing content, then
 * a thin light-gray divider. Each text is measured with Paragraph to decide whether the divider
 * needs 12dp of extra top space.
 */
package ride.search.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import composables.list.ListItem
import composables.list.ListItemClickTarget
import util.dpToPx

@Composable
fun ListItemWithDivider(
    mainText: String,
    subText: String?,
    icon: Int,
    modifier: Modifier = Modifier,
    trailing: (@Composable ListItemClickTarget.() -> Unit)? = null
) {
    Column {
        // The sub text slot is null when subText is null, so ListItem gets no secondary line.
        ListItem(
            modifier,
            icon,
            subText?.let { { Text(it) } },
            true,
            trailing,
        ) {
            Text(mainText)
        }
        val mainSingleLine = isSingleLine(mainText, trailing != null)
        val subSingleLine = subText?.let { isSingleLine(it, trailing != null) }
        // Missing sub text gives null, not false, so only sub text that is measured as wrapping
        // adds padding.
        val subMultiLine = subSingleLine == false
        // The divider moves down unless all shown text fits on a single line
        val topPadding = if (mainSingleLine && !subMultiLine) 0.dp else 12.dp
        Divider(
            Modifier.padding(start = 72.dp, top = topPadding),
            Color.LightGray,
            0.5.dp,
        )
    }
}

// Measures the text against the screen width left over beside the icon and optional trailing content
@Composable
private fun isSingleLine(text: String, hasTrailing: Boolean): Boolean {
    val configuration = LocalConfiguration.current
    // On a 360dp screen with trailing content, the text gets 360 - 88 - 50 = 222dp, converted to
    // pixels.
    val startWidth = 24.dp + 64.dp
    val reservedWidth = startWidth + if (hasTrailing) 50.dp else 0.dp
    // Lays the text out in subtitle1 style at the current density; exactly one line means it fits.
    return Paragraph(
        text,
        MaterialTheme.typography.subtitle1,
        Constraints(maxWidth = (configuration.screenWidthDp - reservedWidth.value).dpToPx().toInt()),
        LocalDensity.current,
        LocalFontFamilyResolver.current,
    ).lineCount == 1
}
