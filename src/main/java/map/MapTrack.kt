/*
 * Holds one map polyline: its color, dotted style and ordered points.
 */
package map

import androidx.compose.runtime.Stable
import com.google.android.gms.maps.model.LatLng

@Stable
data class MapTrack(
    val color: Int,
    val isDottedTrack: Boolean,
    val points: List<LatLng>
)
