/*
 * Builds a themed top app bar with a fixed-width navigation icon slot, a title that takes the
 * leftover width, and a trailing row for caller-supplied actions. The Material TopAppBar provides
 * the surface, colors, elevation and status-bar padding. An inner Box stacks an optional
 * full-width indeterminate progress bar over the bottom edge of the row. Clicking the navigation
 * icon calls onClickNavigation, and its icon and description come from the resource ids passed in.
 */
package composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.icons.R.drawable as IconIds
import app.resources2.R.string as ResourceIds
import theme.AppTheme

/**
 * iconRes and contentDescriptionRes must be valid drawable and string resource ids, because they
 * are resolved with painterResource and stringResource on every composition.
 */
@Composable
fun TopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    elevation: Dp = AppBarDefaults.TopAppBarElevation,
    iconRes: Int = IconIds.navigationIcon,
    contentDescriptionRes: Int = ResourceIds.navigationIconDescription,
    showDivider: Boolean = false,
    content: @Composable RowScope.() -> Unit = {},
    onClickNavigation: () -> Unit
) {
    // Providing null turns off the Material elevation overlay, so the bar keeps topBarBackground
    // as its color at any elevation instead of being tinted in a dark theme.
    CompositionLocalProvider(LocalElevationOverlay provides null) {
        // The status bar insets become the bar's content padding, so the row is laid out below the
        // status bar while the background still fills the area behind it.
        val contentPadding = WindowInsets.statusBars.asPaddingValues()
        TopAppBar(
            modifier = modifier.fillMaxWidth(),
            backgroundColor = AppTheme.colors.topBarBackground,
            contentColor = AppTheme.colors.topBarContent,
            elevation = elevation,
            contentPadding = contentPadding
        ) {
            // The Box lets the optional progress bar overlay the row instead of adding height
            // below it.
            Box {
                val horizontalPadding = 4.dp
                // The same 4.dp is used here and subtracted from the slot width below, so the two
                // stay in step.
                Row(Modifier.padding(horizontal = horizontalPadding)) {
                    // Navigation slot is 72.dp wide including the row's start padding
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(72.dp - horizontalPadding),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The high alpha applies only inside this slot, for content that reads
                        // LocalContentAlpha.
                        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                            IconButton(onClick = onClickNavigation) {
                                Icon(
                                    painter = painterResource(iconRes),
                                    contentDescription = stringResource(contentDescriptionRes),
                                    tint = AppTheme.colors.topBarContent
                                )
                            }
                        }
                    }
                    // weight(1f) gives the title the width left after the icon slot and the
                    // actions row, so long titles are limited by the actions.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        ProvideTextStyle(MaterialTheme.typography.h6) {
                            CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                                Text(
                                    text = title,
                                    color = AppTheme.colors.topBarContent
                                )
                            }
                        }
                    }
                    // The actions row takes only the width its content needs, and its items are
                    // centered vertically and pushed toward the end.
                    Row(
                        modifier = Modifier.fillMaxHeight(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                        content = content
                    )
                }
                // When true, an indeterminate LinearProgressIndicator is aligned to the bottom of
                // the Box across the full width.
                if (showDivider) {
                    LinearProgressIndicator(
                        Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                    )
                }
            }
        }
    }
}
