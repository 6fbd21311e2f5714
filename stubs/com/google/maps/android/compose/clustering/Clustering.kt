// Stand-in for maps-compose-utils' clustering on Google Maps drawing, which needs Play services
// that no machine here has (see ../GoogleMap.kt). The items are grouped by android-maps-utils'
// distance-based algorithm at the camera's zoom; a group of four or more (the library's default
// renderer's least) is drawn as a cluster, the others as items, each at its position.
package com.google.maps.android.compose.clustering

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Box
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import com.google.maps.android.compose.GoogleMapComposable
import com.google.maps.android.compose.LocalCameraPositionState
import com.google.maps.android.compose.MapItem

@Composable
@GoogleMapComposable
fun <T : ClusterItem> Clustering(
    items: Collection<T>,
    onClusterClick: (Cluster<T>) -> Boolean = { false },
    onClusterItemClick: (T) -> Boolean = { false },
    onClusterItemInfoWindowClick: (T) -> Unit = { },
    onClusterItemInfoWindowLongClick: (T) -> Unit = { },
    clusterContent: @Composable ((Cluster<T>) -> Unit)? = null,
    clusterItemContent: @Composable ((T) -> Unit)? = null,
) {
    val algorithm = NonHierarchicalDistanceBasedAlgorithm<T>().apply { addItems(items) }
    for (cluster in algorithm.getClusters(LocalCameraPositionState.current.position.zoom)) {
        if (cluster.size >= 4) {
            MapItem(cluster.position) {
                Box(Modifier.clickable { onClusterClick(cluster) }) { clusterContent?.invoke(cluster) }
            }
        } else {
            for (item in cluster.items) {
                MapItem(item.position) {
                    Box(Modifier.clickable { onClusterItemClick(item) }) { clusterItemContent?.invoke(item) }
                }
            }
        }
    }
}
