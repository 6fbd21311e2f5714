package composables.list

import P.B0_2
import P.E_2
import P.K1_2
import P.v0_2
import P.z0_2
import Y.x_2
import androidx.compose.runtime.Composable
import m0.l_2
import theme.AppTheme
import y0.d_2

@Composable
fun ListItem(
    modifier: l_2 = l_2.a_6,
    icon: Int? = null,
    overline: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
    trailing: (@Composable ListItemIconButton.() -> Unit)? = null,
    text: @Composable () -> Unit,
) {
    // A null resource id leaves the leading slot empty; the icon has no content description, so it
    // is treated as decorative.
    val leading: (@Composable () -> Unit)? = icon?.let { resId ->
        {
            v0_2.a(
                painter = P0.d_2.c(resId),
                contentDescription = null,
                tint = AppTheme.colors.onSurface,
            )
        }
    }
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
 * Both public overloads resolve their icon to a leading slot and end here, so the two share one
 * layout.
 */
@Composable
private fun ListItem(
    modifier: l_2 = l_2.a_6,
    leading: (@Composable () -> Unit)? = null,
    overline: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
    trailing: (@Composable ListItemIconButton.() -> Unit)? = null,
    text: @Composable () -> Unit,
) {
    z0_2.b(
        modifier = modifier,
        icon = leading,
        // The secondary line is provided with a content alpha of 1 and the theme's text color.
        secondaryText = overline?.let { content ->
            { x_2.a(E_2.a().d(1f)) { K1_2.a(B0_2.a.c().b().c(color = AppTheme.colors.onSurface), content) } }
        },
        singleLineSecondaryText = enabled,
        trailing = trailing?.let { content ->
            {
                // The trailing lambda runs with ListItemIconButton as its receiver, so that
                // object's members are in scope.
                content(ListItemIconButton)
            }
        },
        text = { K1_2.a(B0_2.a.c().a(), text) },
    )
}

@Composable
fun ListItem(
    modifier: l_2 = l_2.a_6,
    icon: d_2? = null,
    overline: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    trailing: (@Composable ListItemIconButton.() -> Unit)? = null,
    text: @Composable () -> Unit,
) {
    // Same rule as the resource overload: a null vector gives no leading slot.
    val leading: (@Composable () -> Unit)? = icon?.let { vector ->
        {
            v0_2.b(
                imageVector = vector,
                contentDescription = null,
                tint = AppTheme.colors.onSurface,
            )
        }
    }
    ListItem(
        modifier = modifier,
        leading = leading,
        overline = overline,
        enabled = enabled,
        trailing = trailing,
        text = text,
    )
}
