/*
 * Shows product markers on a Google Map, grouping nearby ones into clusters. Tapping a cluster
 * animates the camera to fit all of that cluster's markers. Tapping a single marker centers the
 * camera on it and passes the marker to the caller's callback. ItemContent draws a rounded text
 * label with a border.
 */
package app.ride.creation

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.booking.model.ProductMarker
import app.geo.toLatLng
import kotlinx.collections.immutable.ImmutableList
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.clustering.Clustering
import kotlinx.coroutines.launch
import theme.AppTheme

@Composable
internal fun ItemContent(text: String, textColor: Color, backgroundColor: Color) {
    // remember keeps one shape instance across recompositions, and the background and the border
    // both use it.
    val shape = remember { RoundedCornerShape(32.dp) }
    Box(
        modifier = Modifier
            .background(color = backgroundColor, shape = shape)
            .border(width = 1.dp, color = AppTheme.colors.border, shape = shape)
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .height(20.dp)
            .widthIn(max = 144.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.body2,
        )
    }
}

@Composable
fun ProductSelectionCluster(
    productMarkers: ImmutableList<ProductMarker>,
    cameraPositionState: CameraPositionState,
    onClusterItemClick: (ProductMarker) -> Unit,
) {
    // Camera animations run in this scope, which is cancelled when the composable leaves the
    // composition.
    val scope = rememberCoroutineScope()

    // Returning true from both click handlers consumes the click.
    Clustering(
        items = productMarkers,
        onClusterClick = { cluster ->
            val bounds = LatLngBounds.builder()
                .apply {
                    // The bounds grow to include every marker in the tapped cluster.
                    cluster.items.forEach { marker ->
                        include(marker.position.toLatLng())
                    }
                }
                .build()

            scope.launch {
                // The second argument is the padding, in pixels, kept between the bounds and the
                // map edges.
                cameraPositionState.animate(
                    CameraUpdateFactory.newLatLngBounds(bounds, 120)
                )
            }
            true
        },
        onClusterItemClick = { item ->
            scope.launch {
                // The animation is launched without waiting for it, so the caller's callback runs
                // while the camera is still moving.
                cameraPositionState.animate(
                    CameraUpdateFactory.newLatLng(item.position.toLatLng())
                )
            }
            onClusterItemClick(item)
            true
        },
        onClusterItemInfoWindowClick = {},
        clusterContent = ProductSelectionComposables.clusterLabelContent,
        clusterItemContent = ProductSelectionComposables.itemContent,
    )
}
