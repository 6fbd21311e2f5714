/*
 * Renders ConnectionsContent, imported as StationsView, with a fixed Connections tab state. The
 * state holds two hard-coded schedule rows for line S3 with different directions, platforms and
 * status colors. Refreshing is reported as false, and the onRefresh callback only shows a Toast
 * through the companion's private helper.
 */
package app.stations.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.page.StationsViewState
import app.stations.ui.ConnectionsContent as StationsView
import kotlinx.collections.immutable.persistentListOf
import design.BadgeIcons
import icons.ConnectionIcons
import schedule.ScheduleData
import text.UiText

internal class ConnectionsListLambda {
    @Composable
    fun renderContent() {
        // The context is captured during composition so the onRefresh lambda can still show a
        // Toast when it runs later, outside composition.
        val context: Context = LocalContext.current

        // The first row is delayed (12:30 planned, 12:45 now, with the delayed badge color). The
        // second runs on time, with both times 12:40.
        StationsView(
            state = StationsViewState.Tab.Connections(
                stationName = UiText.CREATOR.fromString("The Welle Station"),
                dropOffTime = "10:10",
                isRefreshing = false,
                schedules = persistentListOf(
                    ScheduleData(
                        icon = ConnectionIcons.primary,
                        scheduledDeparture = "12:30",
                        currentDeparture = "12:45",
                        currentTimeColor = BadgeIcons.delayed,
                        name = "S3",
                        direction = "Bad Homburg",
                        platform = "1",
                    ),
                    ScheduleData(
                        icon = ConnectionIcons.secondary,
                        scheduledDeparture = "12:40",
                        currentDeparture = "12:40",
                        currentTimeColor = BadgeIcons.onTime,
                        name = "S3",
                        direction = "Frankfurt Hbf",
                        platform = "2",
                    ),
                ),
            ),
            onRefresh = { showRefreshToast(context) },
        )
    }

    companion object {
        private fun showRefreshToast(context: Context) {
            Toast.makeText(context, "Event onRefresh received", 1).show()
        }

        /**
         * This single shared instance is the one ConnectionsSingletons calls for its preview.
         */
        val instance: ConnectionsListLambda = ConnectionsListLambda()
    }
}
