/*
 * Emits a lazy-list footer, an empty Spacer padded by the navigation bar inset. The LazyItemScope
 * is ignored, and callers share the single instance.
 */
package app.stations.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class ConnectionItemLambda {
    @Composable
    fun renderItem(scope: LazyItemScope) {
        Spacer(Modifier.navigationBarsPadding())
    }

    companion object {
        val instance: ConnectionItemLambda = ConnectionItemLambda()
    }
}
