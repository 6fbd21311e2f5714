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

import qb.themeColors

/**
 * Extended FAB drawn flat with zero elevation; the disabled state only dims the content colour.
 * The icon has no content description, so the text is its only accessible label.
 */
@Composable
fun ExtendedRoundedButton(
    text: String,
    icon: x0.c_2,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    ExtendedFloatingActionButton(
        backgroundColor = Color.j,
        contentColor = if (enabled) {
            themeColors.buttonContent
        } else {
            themeColors.buttonContentDisabled
        },
        elevation = FloatingActionButtonDefaults.elevation(0.dp),
        text = {
            Text(
                text = text,
                style = MaterialTheme.typography.a,
            )
        },
        // Clicks are swallowed while the button is disabled.
        onClick = { if (enabled) onClick() },
        modifier = modifier,
        icon = {
            Icon(
                icon,
                contentDescription = null,
                tint = themeColors.icon,
            )
        },
    )
}
