/*
 * Describes one highlightable element: its key, outline shape, padding, optional border and click
 * callback, plus its measured position and size held in Layout.
 */
package app.reveal

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

data class Revealable(
    val key: Any,
    val shape: RevealShape,
    val padding: PaddingValues,
    val borderStroke: BorderStroke?,
    val layout: Layout,
    val onClick: ((Revealable) -> Unit)?,
) {
    /**
     * Compares by offset and size, so layouts with the same geometry are equal and hash alike,
     * keeping Revealable's generated equality value-based for this field.
     */
    class Layout(
        val offset: Offset,
        val size: Size,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Layout) return false

            if (offset != other.offset) return false
            if (size != other.size) return false

            return true
        }

        override fun hashCode(): Int {
            var result = offset.hashCode()
            result = 31 * result + size.hashCode()
            return result
        }

        override fun toString(): String =
            "Layout(offset=$offset, size=$size)"
    }
}
