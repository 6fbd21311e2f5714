/*
 * Holds one composable lambda that draws an unclustered item as its type's icon, reused across
 * recompositions.
 */
package app.pointofinterest.cluster

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

object PointOfInterestClusterSingletons {
    val iconContent: @Composable (PointOfInterestClusterItem) -> Unit = {
        Image(painter = painterResource(getIconRes(it)), contentDescription = null)
    }
}
