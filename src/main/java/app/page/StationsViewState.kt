/*
 * Models what the stations screen shows: either a tab strip with its options and the selected
 * index, or one details tab. Each tab type takes its title from a fixed string resource, so titles
 * never depend on the station data.
 */
package app.page

import app.lists.Options
import text.UiText

sealed interface StationsViewState {

    data class TabbedView(val tabs: Options, val selectedTab: SelectedTab) : StationsViewState

    data class SingleView(val tab: Tab.Details) : StationsViewState

    data class SelectedTab(val index: Int)

    sealed interface Tab {
        val title: UiText

        data class Details(
            val stationName: UiText,
            val locationText: UiText,
            val description: UiText?,
            val stationImageUrl: String,
        ) : Tab {
            override val title = UiText.fromResource(R.string.stations_details_title)
        }

        data class Connections(
            val stationName: UiText,
            val dropOffTime: String,
            val isRefreshing: Boolean,
            val schedules: Options,
        ) : Tab {
            override val title = UiText.fromResource(R.string.stations_connections_title)
        }
    }
}
