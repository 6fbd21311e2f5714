/*
 * Renders a clickable list-item card that shows a title, an optional trailing text and an optional
 * subtitle, and tints the background and text with theme colors when selected. The public entry
 * point only chooses a layout: a null subtitle goes to the one-row card, and any other value goes
 * to the card with a title row and a subtitle below it. Both private cards receive the same click,
 * label and selection arguments unchanged.
 */
package composables.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppTheme

/**
 * A card to show with list items. [title] is guaranteed to show.
 * If [subtitle] is valid, a two-line card will be shown instead with both items shown.
 * If [trailingText] is valid, it will be shown at the end of a row.
 */
@Composable
public fun ListItemMultiLineCard(
    title: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    trailingText: String? = null,
    subtitle: String? = null,
    onClickLabel: String? = null,
    onClick: () -> Unit,
) {
    // Only null selects the one-line layout; an empty subtitle string still produces the two-line
    // card with a blank caption row.
    if (subtitle == null) {
        ListItemOneLineCard(title, selected, modifier, trailingText, onClickLabel, onClick)
    } else {
        ListItemTwoLineCard(title, subtitle, selected, modifier, trailingText, onClickLabel, onClick)
    }
}

@Composable
private fun ListItemOneLineCard(
    title: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    trailingText: String? = null,
    onClickLabel: String? = null,
    onClick: () -> Unit,
) {
    // The caller's modifier comes first, then clickable, then fillMaxWidth, so the whole card
    // surface is the tap target and the card spans its parent's width.
    Card(
        modifier = modifier
            .clickable(
                onClickLabel = onClickLabel,
                onClick = onClick
            )
            .fillMaxWidth(),
        backgroundColor = if (selected) {
            AppTheme.colors.cardSelectedContainer
        } else {
            AppTheme.colors.cardContainer
        }
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title all the width left after the trailing text is measured,
            // so a long title wraps rather than pushing the trailing text out of the row.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.body1,
                color = if (selected) {
                    AppTheme.colors.onSelectedCard
                } else {
                    AppTheme.colors.onCard
                }
            )

            // In the one-line card the trailing text uses the smaller body2 style and the variant
            // color, unlike the two-line card, where it matches the title's style and color.
            if (trailingText != null) {
                Text(
                    text = trailingText,
                    style = MaterialTheme.typography.body2,
                    color = if (selected) {
                        AppTheme.colors.onSelectedCard
                    } else {
                        AppTheme.colors.onCardVariant
                    }
                )
            }

        }
    }
}

@Composable
private fun ListItemTwoLineCard(
    title: String,
    subtitle: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    trailingText: String? = null,
    onClickLabel: String? = null,
    onClick: () -> Unit,
) {
    Card(
        modifier = modifier
            .clickable(
                onClickLabel = onClickLabel,
                onClick = onClick
            )
            .fillMaxWidth(),
        backgroundColor = if (selected) {
            AppTheme.colors.cardSelectedContainer
        } else {
            AppTheme.colors.cardContainer
        }
    ) {
        // The padding sits on the Column rather than the row, so the 16dp inset surrounds both the
        // title row and the subtitle.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.body1,
                    color = if (selected) {
                        AppTheme.colors.onSelectedCard
                    } else {
                        AppTheme.colors.onCard
                    }
                )

                // Here the trailing text uses body1 and onCard, the same as the title, so the two
                // match in size and color when unselected.
                if (trailingText != null) {
                    Text(
                        text = trailingText,
                        style = MaterialTheme.typography.body1,
                        color = if (selected) {
                            AppTheme.colors.onSelectedCard
                        } else {
                            AppTheme.colors.onCard
                        }
                    )
                }
            }

            Spacer(Modifier.height(8.dp))

            // The subtitle sits below the title row after a fixed 8dp gap, in caption style and
            // the variant color, and has no weight, so it takes only its own width inside the
            // padded column.
            Text(
                text = subtitle,
                style = MaterialTheme.typography.caption,
                color = if (selected) {
                    AppTheme.colors.onSelectedCard
                } else {
                    AppTheme.colors.onCardVariant
                }
            )
        }
    }
}
