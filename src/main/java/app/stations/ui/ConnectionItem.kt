/*
 * Renders one departure row: a 24dp icon, a column with the scheduled and current departure times,
 * and a column with line name, platform and direction. The whole row carries one content
 * description built by item.toDisplayText from the context's resources, so the icon has none of
 * its own. Missing optional fields (current time, its color, platform) become empty text or a
 * transparent color, and their Text is still emitted.
 */
package app.stations.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.page.PageStrings
import schedule.ScheduleData
import theme.AppTheme

@Composable
fun ConnectionItem(item: ScheduleData, modifier: Modifier = Modifier) {
    // The context is read from the composition only to reach resources for the row's semantics
    // text.
    val context: Context = LocalContext.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .semantics { contentDescription = item.toDisplayText(context.resources) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Null marks the icon as decorative, because the Row's semantics above already describe
        // the item.
        val contentDescription: String? = null
        // Color.Unspecified keeps the drawable's own colors instead of tinting it with the content
        // color.
        Icon(
            painter = painterResource(item.icon),
            contentDescription = contentDescription,
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified,
        )
        Spacer(Modifier.width(16.dp))
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = item.scheduledDeparture,
                style = MaterialTheme.typography.bodyLarge,
            )
            // A null currentDeparture shows an empty string, and a null currentTimeColor draws the
            // text Transparent.
            Text(
                text = item.currentDeparture ?: "",
                color = item.currentTimeColor
                    ?.let { colorResource(it) }
                    ?: Color.Transparent,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        Spacer(Modifier.width(16.dp))
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = item.name, style = MaterialTheme.typography.bodyLarge)
                // The weighted Spacer takes the width left over in this Row, which pushes the
                // platform text to its end.
                Spacer(Modifier.weight(1f))
                // A null platform gives null here, so the Text below shows an empty string.
                // Otherwise the platform is passed as the format argument of the string resource.
                val displayPlatform: String? = item.platform?.let { stringResource(PageStrings.pageErrorMessage, it) }
                Text(
                    text = displayPlatform ?: "",
                    color = AppTheme.colors.secondaryText,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.height(2.dp))
            // Direction is cut to one line with an ellipsis, so a long destination does not make
            // the row taller.
            Text(
                text = item.direction,
                color = AppTheme.colors.secondaryText,
                style = MaterialTheme.typography.bodySmall,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
