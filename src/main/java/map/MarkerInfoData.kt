/*
 * Describes a marker's title, subtitle, icon, tint and optional station id.
 */
package map

import androidx.compose.runtime.Stable
import text.UiText

@Stable
data class MarkerInfoData(
    val title: UiText,
    val subtitle: UiText,
    val tintColorRes: Int,
    val iconRes: Int,
    val stationId: String? = null
)
