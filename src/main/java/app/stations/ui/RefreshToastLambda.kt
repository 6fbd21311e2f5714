/*
 * Renders ConnectionsContent with a Connections tab whose schedule list is empty, so no departure
 * rows are passed. onRefresh only shows a Toast.
 */
package app.stations.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.page.StationsViewState
import app.stations.ui.ConnectionsContent as StationsView
import kotlinx.collections.immutable.persistentListOf
import text.UiText

internal class RefreshToastLambda {
    @Composable
    fun renderContent() {
        // The context is read during composition so the refresh lambda, which runs outside it, can
        // still show the Toast.
        val context: Context = LocalContext.current

        StationsView(
            state = StationsViewState.Tab.Connections(
                stationName = UiText.CREATOR.fromString("The Welle Station"),
                dropOffTime = "10:10",
                isRefreshing = false,
                schedules = persistentListOf(),
            ),
            onRefresh = { showRefreshToast(context) },
        )
    }

    companion object {
        private fun showRefreshToast(context: Context) {
            Toast.makeText(context, "Event onRefresh received", 1).show()
        }

        /**
         * This single shared instance is the one ConnectionsSingletons calls for the empty-list
         * preview.
         */
        val instance: RefreshToastLambda = RefreshToastLambda()
    }
}
