/*
 * Supplies composable renderers for product markers on the map. One draws a single product, shaded
 * by whether it is selected. The other draws a cluster, labelled with its marker count through a
 * string resource.
 */
package app.ride.creation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.booking.model.ProductMarker
import app.ride.R
import theme.AppTheme
import com.google.maps.android.clustering.Cluster

internal object ProductSelectionComposables {
    /**
     * A selected item swaps both background and text to the selected-panel colours. Unselected
     * items use bg100 with the regular entry text colour.
     */
    val itemContent: @Composable (item: ProductMarker) -> Unit =
        { item ->
            ItemContent(
                text = item.name,
                backgroundColor = if (item.isSelected) AppTheme.colors.selectPanelEntryBackgroundSelectedColor else AppTheme.colors.bg100,
                textColor = if (item.isSelected) AppTheme.colors.selectPanelEntryContentSelectedColor else AppTheme.colors.selectPanelEntryContentColor
            )
        }
    /**
     * Cluster labels never reflect selection: they always use bg100 and the regular text colour,
     * whatever their markers' state.
     */
    val clusterLabelContent: @Composable (item: Cluster<ProductMarker>) -> Unit =
        { cluster ->
            ItemContent(
                text = stringResource(
                    R.string.cluster_label_text,
                    cluster.size
                ),
                backgroundColor = AppTheme.colors.bg100,
                textColor = AppTheme.colors.selectPanelEntryContentColor
            )
        }
}
