/*
 * Small composables the search's ready state draws: an icon picked through an enum of drawables, a
 * section heading, and two adapters that forward to ride.search.ui's list row and expand-collapse
 * item under the parameter names the ready state uses.
 */
package ready.state

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.search.ui.SearchItem
import composables.list.ListItemClickTarget
import design.PaymentMethodIcon
import kotlinx.collections.immutable.ImmutableList
import search.SearchStateContent

/** The design system's icons the ready state draws. */
enum class CoreIconVariant(@DrawableRes val drawable: Int) { MenuMeatball(PaymentMethodIcon.ic_menu) }

/**
 * contentDescription is null, so accessibility services treat the icon as decorative.
 */
@Composable
fun icon(variant: CoreIconVariant) = Icon(painterResource(variant.drawable), contentDescription = null)

/** The heading above the ready state's sections: its title and subtitle. */
@Composable
fun section(
    toggles: ImmutableList<SearchStateContent.Content.Toggle>,
    title: String,
    subtitle: String,
    onEvent: (SearchItem) -> Unit,
) {
    Column(Modifier.padding(16.dp)) {
        Text(title, style = MaterialTheme.typography.h6)
        Text(subtitle)
    }
}

/** The search list's row under the names the ready state gives its parameters. */
@Composable
internal fun ListItemWithDivider(
    title: String,
    subtitle: String?,
    iconData: Int,
    clickableModifier: Modifier,
    content: (@Composable () -> Unit)? = null,
) {
    // Wraps the plain composable in a ListItemClickTarget receiver lambda so the target row's
    // trailing slot accepts it. A null content stays null, so the row gets no trailing content.
    val trailing: (@Composable ListItemClickTarget.() -> Unit)? = if (content == null) null else ({ content() })
    ride.search.ui.ListItemWithDivider(title, subtitle, iconData, clickableModifier, trailing)
}

/**
 * Passes isExpanded on as the target's showExpanded; nothing else changes.
 */
@Composable
internal fun ExpandCollapseTextItem(isExpanded: Boolean, onClick: () -> Unit) =
    ride.search.ui.ExpandCollapseTextItem(showExpanded = isExpanded, onClick = onClick)
