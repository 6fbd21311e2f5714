/*
 * Pairs an icon resource id with the color used to draw it.
 */
package composables

import androidx.compose.ui.graphics.Color

data class TrackIcon(
    val iconRes: Int,
    val iconColor: Color
)
