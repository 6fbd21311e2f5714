package composables.list

import androidx.compose.ui.Modifier

/** Receiver of a list item's trailing slot: turns a modifier into the item's click target. */
interface ListItemClickTarget {
    fun Modifier.applyClickTarget(onClick: () -> Unit): Modifier
}
