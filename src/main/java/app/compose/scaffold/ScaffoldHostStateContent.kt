/*
 * Holds a shared composable that renders a material3 SnackbarHost for whichever SnackbarHostState
 * it is given.
 */
package app.compose.scaffold

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

internal object ScaffoldHostStateContent {

    internal val renderContent: @Composable (SnackbarHostState) -> Unit = { hostState ->
        SnackbarHost(hostState = hostState)
    }
}
