/*
 * Draws one navigation drawer row: a full-width, 48dp-high clickable row with a 24dp tinted icon,
 * an optional 12dp yellow dot stacked on the icon, and a single-line label. The caller supplies
 * the label, the icon resource, the notice flag and the click handler, and the row holds no state
 * of its own.
 */
package app.navigation.drawer

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import text.UiText as StringDs
import theme.AppTheme

@Composable
fun DrawerMenuItem(
    text: StringDs,
    @DrawableRes id: Int,
    hasNotice: Boolean,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.body1,
    onClick: () -> Unit
) {
    // The caller's modifier comes first, and clickable is applied before padding and height, so
    // the touch area and ripple span the whole row, including its 16dp side padding.
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(48.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Box places children at its top-start by default, so the dot overlaps the icon instead of
        // sitting beside it.
        Box {
            // With a null contentDescription, screen readers skip the icon and announce only the
            // label text.
            Icon(
                modifier = Modifier.size(24.dp),
                painter = painterResource(id = id),
                contentDescription = null,
                tint = AppTheme.colors.itemIconSelected,
            )

            // Round marker drawn over the icon's corner when there is a notice
            if (hasNotice) {
                // A Spacer with a circular background serves as a plain coloured dot that has no
                // content.
                Spacer(
                    modifier = Modifier
                        .size(12.dp)
                        .background(AppTheme.colors.yellow, CircleShape),
                )
            }
        }

        // A 32dp start gap separates the label from the icon box, and a 1.5dp top inset shifts it
        // slightly down; a long label is cut to one line ending in an ellipsis.
        Text(
            modifier = Modifier.padding(
                start = 32.dp,
                top = 1.5.dp,
            ),
            text = text.asString(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = style,
        )
    }
}
