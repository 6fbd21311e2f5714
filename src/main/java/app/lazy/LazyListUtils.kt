/*
 * Reports from Compose whether a lazy list is scrolled so that its final item is in view,
 * recomputing only when the scroll or layout state read inside derivedStateOf changes.
 */
package app.lazy

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import kotlinx.collections.immutable.ImmutableList

@Composable
fun LazyListState.isLastItemShown(items: ImmutableList<*>): Boolean {
    // Keyed on items because the derived state captures that list, so a new list instance needs a
    // new derived state.
    val saveEvent = remember(items) {
        derivedStateOf { hasReachedEnd(this, items) }
    }.readState()

    return saveEvent
}

private fun hasReachedEnd(lazyListLayoutItems: LazyListState, items: ImmutableList<*>): Boolean {
    val firstElementOffset = lazyListLayoutItems.firstVisibleItemIndex
    // For example, first index 7 with 3 visible items and 10 in total gives 10 >= 10, so true; an
    // empty items list always gives false.
    return firstElementOffset + lazyListLayoutItems.layoutInfo.visibleItemsInfo.size >=
        lazyListLayoutItems.layoutInfo.totalItemsCount &&
        firstElementOffset >= 0 &&
        items.isNotEmpty()
}

private fun State<Boolean>.readState() = value
