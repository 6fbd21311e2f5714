/*
 * Holds composable lambdas. footerItem runs with a LazyItemScope receiver and passes that scope to
 * ConnectionItemLambda. The two private previews delegate to the filled-list and empty-list
 * renderers.
 */
package app.stations.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object ConnectionsSingletons {
    val footerItem: @Composable LazyItemScope.() -> Unit =
        { ConnectionItemLambda.instance.renderItem(this) }

    private val connectionsPreview: @Composable () -> Unit =
        { ConnectionsListLambda.instance.renderContent() }

    private val emptyConnectionsPreview: @Composable () -> Unit =
        { RefreshToastLambda.instance.renderContent() }
}
