/*
 * Computes the rectangle a Revealable highlights: its layout bounds shifted by revealSize and
 * grown by its padding. Circles are turned into a square around the same centre.
 */
package app.reveal

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection

fun Revealable.computeArea(
    density: Density,
    layoutDirection: LayoutDirection,
    revealSize: DpOffset,
): Rect {
    // Every edge converts Dp to pixels with the same density. Left and right padding follow
    // layoutDirection, so in right-to-left layouts the start padding lands on the right edge.
    val left =
        layout.offset.x +
            with(density) { revealSize.x.toPx() } -
            with(density) { padding.calculateLeftPadding(layoutDirection).toPx() }
    val top =
        layout.offset.y +
            with(density) { revealSize.y.toPx() } -
            with(density) { padding.calculateTopPadding().toPx() }
    val right =
        layout.offset.x +
            with(density) { revealSize.x.toPx() } +
            with(density) { padding.calculateRightPadding(layoutDirection).toPx() } +
            layout.size.width
    val bottom =
        layout.offset.y +
            with(density) { revealSize.y.toPx() } +
            with(density) { padding.calculateBottomPadding().toPx() } +
            layout.size.height

    val area = Rect(left, top, right, bottom)
    val isCircle = shape == RevealShape.CircleShape
    // Circles get a square area centred on the padded bounds
    return if (isCircle) {
        // For a 100×40 area, maxDimension is 100, giving a 100×100 square with the same centre
        // that reaches 30 px past the area above and below.
        Rect(area.center, area.maxDimension / 2f)
    } else {
        area
    }
}
