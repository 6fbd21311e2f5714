/*
 * Groups the colors and icons for one track, with an optional track icon.
 */
package composables

import androidx.compose.ui.graphics.Color

data class TrackState(
    val trackColor: Color,
    val trackTextColor: Color,
    val actionCircleIconRes: Int,
    val actionCircleBackgroundColor: Color,
    val trackIcon: TrackIcon?
)
