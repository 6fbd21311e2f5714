/*
 * Draws point-of-interest markers on a Compose map with clustering, using one given icon for
 * clusters and a per-type icon for single items. pointOfInterestCluster builds click handlers that
 * start a camera animation in a composition-scoped coroutine and then pass the click on to the
 * caller. It hands these handlers and the items to Clustering. Clusters are drawn by
 * clusterContent as the icon with a white count in its top-end corner, and single items by the
 * shared lambda in PointOfInterestClusterSingletons.
 */
package app.pointofinterest.cluster

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.ImmutableList as Options
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.clustering.Clustering
import kotlinx.coroutines.launch
import places.PointOfInterest.Type as PointOfInterestType
import resources.Drawables

@Composable
fun pointOfInterestCluster(
    items: Options<PointOfInterestClusterItem>,
    cameraPositionState: CameraPositionState,
    @DrawableRes iconRes: Int,
    onClusterClick: () -> Unit,
    onClusterItemClick: (PointOfInterestClusterItem) -> Unit,
) {
    // Tied to this composition, so a running camera animation is cancelled when the composable
    // leaves.
    val coroutineScope = rememberCoroutineScope()

    // Keyed on the scope, the callback and the camera state, so the lambda is rebuilt when any of
    // them changes instead of keeping a stale one. The bounds include every item in the tapped
    // cluster, so the camera fits all of them.
    val handleClusterClick = remember(coroutineScope, onClusterClick, cameraPositionState) {
        { cl: Cluster<PointOfInterestClusterItem> ->
            val bounds = LatLngBounds.builder()
                .apply { cl.items.forEach { include(it.position) } }.build()
            coroutineScope.launch {
                // animate suspends, hence the launch; 120 is the edge padding in pixels around the
                // bounds.
                cameraPositionState.animate(CameraUpdateFactory.newLatLngBounds(bounds, 120))
            }
            // Runs at once, without waiting for the animation to finish.
            onClusterClick()
            // Returning true marks the click as consumed, so the clustering library's default
            // handling does not also run.
            true
        }
    }

    val handleClusterItemClick =
        remember(coroutineScope, onClusterItemClick, cameraPositionState) {
            { item: PointOfInterestClusterItem ->
                coroutineScope.launch {
                    // Centres on the item while keeping the current zoom.
                    cameraPositionState.animate(CameraUpdateFactory.newLatLng(item.position))
                }
                onClusterItemClick(item)
                true
            }
        }

    // A remembered lambda that does nothing; it is passed as the info-window click handler, so
    // those clicks have no effect.
    val clusterItemContent = remember {
        { item: PointOfInterestClusterItem -> }
    }

    Clustering(
        items = items,
        onClusterClick = handleClusterClick,
        onClusterItemClick = handleClusterItemClick,
        onClusterItemInfoWindowClick = clusterItemContent,
        clusterContent = {
            // The label shows the cluster size clamped to a single digit.
            val text = it.size.coerceIn(1, 9).toString()
            clusterContent(iconRes, text)
        },
        clusterItemContent = PointOfInterestClusterSingletons.iconContent
    )
}

@Composable
private fun clusterContent(@DrawableRes iconRes: Int, text: String) {
    Box(contentAlignment = Alignment.Center) {
        Image(painter = painterResource(id = iconRes), contentDescription = null)

        Text(
            text = text,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 5.dp, end = 7.dp),
            style = MaterialTheme.typography.caption,
            color = Color.White
        )
    }
}

/**
 * The when has no else branch, so adding a type to the enum needs a matching branch here before
 * the code compiles.
 */
@DrawableRes
fun getIconRes(it: PointOfInterestClusterItem): Int {
    return when(it.type) {
        PointOfInterestType.DRUGSTORE -> Drawables.drugstore
        PointOfInterestType.COFFEE -> Drawables.coffee
        PointOfInterestType.WINEBAR -> Drawables.winebar
        PointOfInterestType.RESTAURANT -> Drawables.restaurant
        PointOfInterestType.HOSPITAL -> Drawables.hospital
        PointOfInterestType.GROCERYSTORE -> Drawables.groceryStore
        PointOfInterestType.HOTEL -> Drawables.hotel
        PointOfInterestType.STATION -> Drawables.station
        PointOfInterestType.TRAM -> Drawables.tram
        PointOfInterestType.BUS -> Drawables.bus
        PointOfInterestType.TRAIN -> Drawables.train
        PointOfInterestType.SHARING_STATION -> Drawables.sharingStation
        PointOfInterestType.OTHER -> Drawables.other
    }
}
