/*
 * Two stateless Compose views of a station page, drawn entirely from the state passed in.
 * TabbedView draws a tab row and the selected tab's content below it. Tab taps and refreshes go up
 * as StationsViewEvent. ConnectionsContent lists the departures under a header that has a refresh
 * button.
 */
package app.stations.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.page.StationsViewEvent
import app.page.StationsViewState
import com.dormeria.passenger.R
import schedule.ScheduleData

/** The station's departures: its name, the drop-off time, a refresh, and one row a departure. */
@Composable
fun ConnectionsContent(state: StationsViewState.Tab.Connections, modifier: Modifier = Modifier, onRefresh: () -> Unit) {
    LazyColumn(modifier) {
        item {
            Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(state.stationName.asString(), style = MaterialTheme.typography.titleMedium)
                    Text(state.dropOffTime, style = MaterialTheme.typography.bodySmall)
                }
                // The button is disabled while isRefreshing, and the progress bar shows in that
                // same case. A second refresh waits until the state reports that the first has
                // finished.
                TextButton(onClick = onRefresh, enabled = !state.isRefreshing) { Text(stringResource(R.string.stations_refresh)) }
            }
            if (state.isRefreshing) LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        // Only ScheduleData entries of schedules get a row; other entries are skipped.
        items(state.schedules.filterIsInstance<ScheduleData>()) { ConnectionItem(it, Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) }
    }
}

/** The station's tabs (connections, details), the selected one shown below them. */
@Composable
fun TabbedView(state: StationsViewState.TabbedView, modifier: Modifier = Modifier, onEvent: (StationsViewEvent) -> Unit) {
    // Only Tab entries are kept, and the selected index counts positions in this filtered list.
    val tabs = state.tabs.filterIsInstance<StationsViewState.Tab>()
    Column(modifier) {
        TabRow(selectedTabIndex = state.selectedTab.index) {
            tabs.forEachIndexed { index, tab ->
                Tab(selected = index == state.selectedTab.index, onClick = { onEvent(StationsViewEvent.TabSelected(index)) },
                    text = { Text(tab.title.asString()) })
            }
        }
        // With getOrNull, a selected index out of range shows the tabs with no content below them.
        // weight(1f) gives the content the remaining height, and any refresh from it is sent as
        // Refresh.
        tabs.getOrNull(state.selectedTab.index)?.let { SectionContent(it, Modifier.weight(1f)) { onEvent(StationsViewEvent.Refresh) } }
    }
}
