/*
 * Builds list rows on Material's ListItem. Two public overloads take the leading icon either as a
 * drawable resource id or as an ImageVector. Each wraps the icon in an Icon tinted with the
 * theme's onSurface color and forwards everything to one private overload. That overload maps the
 * slots onto Material's ListItem and applies the text styles.
 */
package composables.list

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.ListItem as MaterialListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import theme.AppTheme

/**
 * Takes the icon as a drawable resource id and passes null as the leading slot when no id is
 * given.
 */
@Composable
fun ListItem(
    modifier: Modifier = Modifier,
    icon: Int? = null,
    overline: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
    trailing: (@Composable ListItemClickTarget.() -> Unit)? = null,
    text: @Composable () -> Unit,
) {
    // The lambda is only created when an id is present, so a null icon leaves Material's icon slot
    // empty.
    val leading: (@Composable () -> Unit)? = icon?.let { resId ->
        {
            // The contentDescription is null, so screen readers skip the icon.
            Icon(
                painter = painterResource(resId),
                contentDescription = null,
                tint = AppTheme.colors.onSurface,
            )
        }
    }
    // The named leading argument selects the private overload rather than calling this one again.
    ListItem(
        modifier = modifier,
        leading = leading,
        overline = overline,
        enabled = enabled,
        trailing = trailing,
        text = text,
    )
}

/**
 * Maps the slots onto Material's ListItem, which needs the experimental opt-in.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ListItem(
    modifier: Modifier = Modifier,
    leading: (@Composable () -> Unit)? = null,
    overline: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
    trailing: (@Composable ListItemClickTarget.() -> Unit)? = null,
    text: @Composable () -> Unit,
) {
    // The primary text is styled as subtitle1, and the overline is passed as Material's
    // secondaryText in body2 style.
    MaterialListItem(
        modifier = modifier,
        icon = leading,
        // The secondary line is provided with a content alpha of 1 and the theme's text color.
        secondaryText = overline?.let { content ->
            { CompositionLocalProvider(LocalContentAlpha provides 1f) { ProvideTextStyle(MaterialTheme.typography.body2.copy(color = AppTheme.colors.onSurface), content) } }
        },
        singleLineSecondaryText = enabled,
        trailing = trailing?.let { content ->
            {
                // Runs the trailing content with ListItemIconButton as its ListItemClickTarget
                // receiver.
                content(ListItemIconButton)
            }
        },
        text = { ProvideTextStyle(MaterialTheme.typography.subtitle1, text) },
    )
}

/**
 * Takes the icon as an ImageVector and otherwise matches the resource-id overload.
 */
@Composable
fun ListItem(
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    overline: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    trailing: (@Composable ListItemClickTarget.() -> Unit)? = null,
    text: @Composable () -> Unit,
) {
    val leading: (@Composable () -> Unit)? = icon?.let { vector ->
        {
            // The tint and null description match the resource-id overload, so both kinds of icon
            // look the same.
            Icon(
                imageVector = vector,
                contentDescription = null,
                tint = AppTheme.colors.onSurface,
            )
        }
    }
    // Forwards to the same private overload, so both public variants share one layout.
    ListItem(
        modifier = modifier,
        leading = leading,
        overline = overline,
        enabled = enabled,
        trailing = trailing,
        text = text,
    )
}
