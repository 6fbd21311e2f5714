/*
 * Turns a list-item element into a button-role click target with an unbounded ripple.
 */
package composables.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ripple
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.semantics.Role

/** Anchors the provided click target within the list item. */
@Suppress("MagicNumber")
internal object ListItemIconButton : ListItemClickTarget {
    private val minTouchSize = 48.dp
    private val startPadding = 24.dp
    private val cornerRadius = 24.dp

    /**
     * The 24dp start padding is applied inside the fixed 48dp size, so clickable covers only the
     * remaining area, while the unbounded 24dp-radius ripple may draw beyond it.
     */
    override fun Modifier.applyClickTarget(onClick: () -> Unit): Modifier =
        this
            .size(minTouchSize)
            .padding(start = startPadding)
            .clickable(
                interactionSource = null,
                indication = ripple(bounded = false, radius = cornerRadius),
                role = Role.Button,
                onClick = onClick
            )
}
