/*
 * Defines the outlines a reveal can take. Each shape builds a Path filling the given size from the
 * origin: either an oval inscribed in that size, or a rectangle whose corners share one radius
 * converted from Dp with the given density.
 */
package app.reveal

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

sealed interface RevealShape {
    fun createOutline(
        size: Size,
        density: Density,
        layoutDirection: LayoutDirection,
    ): Path

    // Rectangle spanning the whole size, anchored at the origin
    fun boundingRect(size: Size): Rect = Rect(Offset.Zero, size)

    object CircleShape : RevealShape {
        override fun createOutline(
            size: Size,
            density: Density,
            layoutDirection: LayoutDirection,
        ): Path {
            val path = Path()
            // A non-square size gives an ellipse rather than a circle.
            path.addOval(boundingRect(size))
            return path
        }

        // Every CircleShape compares equal and shares one fixed hash, which the shape ==
        // RevealShape.CircleShape check in computeArea relies on.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CircleShape) return false

            return true
        }

        override fun hashCode(): Int = 775155914

        override fun toString(): String = "Circle"
    }

    class RoundedCornerShape(
        private val radius: Dp,
    ) : RevealShape {
        override fun createOutline(
            size: Size,
            density: Density,
            layoutDirection: LayoutDirection,
        ): Path {
            val path = Path()
            // At density 2, a radius of 8 dp becomes 16 px, used for both axes of every corner.
            val radiusPx = with(density) { radius.toPx() }
            path.addRoundRect(
                RoundRect(
                    boundingRect(size),
                    CornerRadius(radiusPx, radiusPx),
                ),
            )
            return path
        }
    }
}
