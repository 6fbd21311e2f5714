/*
 * Renders the loading sheet's body as an indeterminate progress indicator centered in a padded,
 * full-width box.
 */
package ride.creation.bottomsheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The loading sheet's body: a progress indicator while the ride creation starts. */
object LoadingSheetBody {
    @JvmStatic
    @Composable
    fun render() {
        Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}
