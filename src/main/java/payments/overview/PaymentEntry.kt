/*
 * Renders one payment row as a list item, putting the item's title, optional subtitle and optional
 * trailing element into ListItem's slots. The trailing element is either plain text or a delete
 * icon. Tapping the icon logs the analytics event carried by its click event, then passes that
 * same click event up through onDeleteClicked, so the caller decides what the tap leads to. Title
 * and Subtitle differ only in color and typography.
 */
package payments.overview

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.payment.PaymentItem
import app.review.screen.ScreenAction
import app.tracking.TrackingEvents
import composables.list.ListItemClickTarget
import composables.list.ListItem
import text.UiText
import theme.AppTheme

/**
 * fillMaxWidth is chained after the caller's modifier, so the row always spans the width it is
 * given.
 */
@Composable
fun PaymentEntry(
    item: PaymentItem,
    modifier: Modifier = Modifier,
    onDeleteClicked: (ScreenAction.OnDeleteItemClicked) -> Unit,
){
    // Title goes in the text slot and subtitle in the overline slot. A null subtitle or
    // trailingValue passes null, so that slot is left out.
    ListItem(
        icon = item.icon,
        modifier = modifier.fillMaxWidth(),
        overline =item.subtitle?.let{ subtitle ->
            {
                Subtitle(text = subtitle)
            }
        },
        trailing = item.trailingValue?.let{ trailing ->
            {
                TrailingElement(
                    trailing = trailing,
                    onDeleteClicked = onDeleteClicked
                )
            }
        },
        text = {
            Title(text = item.title)
        }
    )
}

@Composable
private fun ListItemClickTarget.TrailingElement(
    trailing: PaymentItem.TrailingValue,
    onDeleteClicked: (ScreenAction.OnDeleteItemClicked) -> Unit
) {
    when (trailing) {
        is PaymentItem.TrailingValue.DeleteIcon -> {
            // contentDescription is null, so the icon has no spoken label of its own.
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = null,
                modifier = Modifier.applyClickTarget {
                    // The event is logged at tap time, before any confirmation the caller may
                    // show, so it records the tap itself and not a completed delete.
                    TrackingEvents.logEvent(trailing.clickEvent.analyticsEvent)
                    onDeleteClicked(
                        trailing.clickEvent
                    )
                },
                tint = AppTheme.colors.accent
            )
        }

        is PaymentItem.TrailingValue.Text -> {
            // Text trailing values use the same color and style as Title, so they read at the same
            // weight as the row's title.
            Text(
                text = trailing.value.asString(),
                color = AppTheme.colors.primary,
                style = MaterialTheme.typography.subtitle1
            )
        }
    }
}

@Composable
private fun Title(
    text: UiText
) {
    Text(
        text = text.asString(),
        color = AppTheme.colors.primary,
        style = MaterialTheme.typography.subtitle1
    )
}

@Composable
private fun Subtitle(
    text: UiText
) {
    Text(
        text = text.asString(),
        color = AppTheme.colors.secondary,
        style = MaterialTheme.typography.body2
    )
}
