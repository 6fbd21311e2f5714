package shape

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection
import app.reveal.Revealable
import app.reveal.computeArea

/** The revealable's shape outlining its padded area, placed where the area is. */
fun createPath(revealable: Revealable, density: Density, layoutDirection: LayoutDirection): Path {
    val area = revealable.computeArea(density, layoutDirection, DpOffset.Zero)
    return revealable.shape.createOutline(area.size, density, layoutDirection).apply { translate(area.topLeft) }
}
