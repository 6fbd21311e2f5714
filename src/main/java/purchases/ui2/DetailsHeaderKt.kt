/*
 * Lays out a details header with three parts: a top row holding an optional title and a close
 * button, then a line showing the date and time, then an optional subtitle. Both title and
 * subtitle are UiText values that are resolved during composition, and a null one simply leaves
 * out its Text. A click on the close button goes straight to the caller's callback.
 */
package purchases.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import purchases.ui.R
import theme.AppTheme
import text.UiText

@Composable
fun DetailsHeader(
    title: UiText?,
    subtitle: UiText?,
    date: String,
    time: String,
    onCloseClicked: () -> Unit
) {
    Column {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(
                start = 24.dp,
                top = 16.dp,
                end = 16.dp
            )
        ) {
            // When the title is null, the row holds only the spacer and the button, so the button
            // still sits at the end.
            title?.run {
                Text(
                    text = resolve(),
                    style = MaterialTheme.typography.h6
                )
            }
            // Weight 1f takes all the free width, which pushes the close button to the end edge
            // whatever the title's length.
            Spacer(Modifier.weight(1f))
            // Padding comes before size, so the 24dp box sits inside an 8dp ring.
            IconButton(
                onClick = onCloseClicked,
                modifier = Modifier.padding(8.dp).size(24.dp)
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null
                )
            }
        }
        // Date and time fill the resource's two format arguments in that order, and the 24dp start
        // padding matches the row so this line aligns with the title.
        Text(
            text = stringResource(R.string.details_date_time, date, time),
            color = AppTheme.colors.onSurface,
            style = MaterialTheme.typography.body1,
            modifier = Modifier.padding(
                start = 24.dp,
                top = 0.dp,
                end = 16.dp
            )
        )
        // This 8dp gap stays even when the subtitle is null.
        Spacer(Modifier.height(8.dp))
        subtitle?.run {
            Text(
                text = resolve(),
                style = MaterialTheme.typography.body1,
                modifier = Modifier.padding(
                    start = 24.dp,
                    top = 0.dp,
                    end = 16.dp
                )
            )
        }
    }

}
