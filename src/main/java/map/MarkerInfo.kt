/*
 * Pairs a marker's map position with the data shown for it.
 */
package map

import androidx.compose.runtime.Stable
import com.google.android.gms.maps.model.LatLng

@Stable
data class MarkerInfo(
    val point: LatLng,
    val markerInfoData: MarkerInfoData
)
