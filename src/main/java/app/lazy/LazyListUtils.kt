package app.lazy

import D.z_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import cj.c_2

@Composable
fun z_2.isLastItemShown(items: c_2<*>): Boolean {
    // Keyed on items, so a new list object rebuilds the derived state; otherwise it recomputes
    // only when the states it reads change.
    val saveEvent = remember(items) {
        derivedStateOf { hasReachedEnd(this, items) }
    }.readState()

    return saveEvent
}

private fun hasReachedEnd(lazyListLayoutItems: z_2, items: c_2<*>): Boolean {
    // True only when items is non-empty, q() is non-negative, and q() plus v().k().size reaches
    // v().i().
    val firstElementOffset = lazyListLayoutItems.q()
    return firstElementOffset + lazyListLayoutItems.v().k().size >=
        lazyListLayoutItems.v().i() &&
        firstElementOffset >= 0 &&
        items.isNotEmpty()
}

private fun State<Boolean>.readState() = value
