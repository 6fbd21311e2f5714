/*
 * Draws the bottom sheet that lists fixed stations to pick as the destination and reports the
 * choice through a RequirementCheck callback. The sheet holds no state: a tap on a row emits Event
 * with that station, the close icon emits Close, and the caller decides what either one does.
 */
package ride.creation.bottomsheet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import kotlinx.collections.immutable.ImmutableList
import localization.R
import places.MapSegment.ResolvedRideSetting

/** What the fixed station sheet sends back: a station picked, or the sheet closed. */
sealed interface RequirementCheck {
    data class Event(val value: ResolvedRideSetting) : RequirementCheck

    data object Close : RequirementCheck
}

/** The fixed station sheet's content. */
object EditState {
    /** The stations to pick the destination from; a tap picks one. */
    @Composable
    fun FixedStationList(items: ImmutableList<ResolvedRideSetting>, onEvent: (RequirementCheck) -> Unit) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.arrival_label), Modifier.weight(1f), style = MaterialTheme.typography.h6)
                // The close button has no content description, so screen readers get no label for
                // it.
                IconButton({ onEvent(RequirementCheck.Close) }) { Icon(Icons.Default.Close, contentDescription = null) }
            }
            // Draws one row per item, in list order. A station without a name shows an empty but
            // still tappable row, and an empty list leaves only the header.
            items.forEach { station ->
                Text(
                    station.locationName.orEmpty(),
                    Modifier.fillMaxWidth().clickable { onEvent(RequirementCheck.Event(station)) }.padding(vertical = 12.dp),
                )
            }
        }
    }
}
