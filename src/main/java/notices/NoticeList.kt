/*
 * Shows each notice as one line of text in a column, in list order. Only notices that carry a
 * station id can be clicked, and a click passes that id to onStationClick.
 */
package notices

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.booking.HopModel
import kotlinx.collections.immutable.ImmutableList

/** The booking sheet's notices; a tap on one naming a station hands on its id. */
@Composable
fun NoticeList(notices: ImmutableList<HopModel>, onStationClick: (String) -> Unit, modifier: Modifier = Modifier) {
    Column(modifier) {
        notices.forEach { notice ->
            val station = notice.stationId
            // stationId is read into a local first, so the null check smart-casts it for the click
            // lambda. A null id adds an empty Modifier, and that line cannot be clicked.
            Text(
                notice.text.resolve(),
                Modifier.padding(vertical = 4.dp).then(if (station != null) Modifier.clickable { onStationClick(station) } else Modifier),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
