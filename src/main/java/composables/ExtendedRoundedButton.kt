/*
 * Draws an extended floating action button with a text label and a leading icon, flattened to a
 * transparent background and zero elevation so it looks like a text button. The enabled flag picks
 * the content color and also gates the click callback, but the icon keeps the theme's icon tint in
 * both states.
 */
package composables

import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import androidx.compose.ui.graphics.vector.ImageVector
import theme.AppTheme

@Composable
fun ExtendedRoundedButton(
    text: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The content color reaches the label through the Material content color, so only the text
    // switches between the enabled and disabled theme colors.
    ExtendedFloatingActionButton(
        backgroundColor = Color.Transparent,
        contentColor = if (enabled) {
            AppTheme.colors.buttonContent
        } else {
            AppTheme.colors.buttonContentDisabled
        },
        elevation = FloatingActionButtonDefaults.elevation(0.dp),
        text = {
            Text(
                text = text,
                style = MaterialTheme.typography.button,
            )
        },
        // Clicks are swallowed while the button is disabled.
        onClick = { if (enabled) onClick() },
        modifier = modifier,
        icon = {
            Icon(
                icon,
                contentDescription = null,
                tint = AppTheme.colors.icon,
            )
        },
    )
}
