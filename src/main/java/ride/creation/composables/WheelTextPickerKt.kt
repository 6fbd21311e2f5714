/*
 * Shows a list of strings as a vertically scrolling wheel that snaps to one row at a time and
 * reports the selected index once scrolling stops. A shared lazy list state drives three things:
 * the snapping fling, the highlight of the selected row, and the callback. The selected row is the
 * first visible item.
 */
package ride.creation.composables

import androidx.compose.foundation.gestures.snapping.SnapLayoutInfoProvider
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.ImmutableList

/**
 * Vertically snapping wheel of [texts]. The first visible item is highlighted and its index is
 * passed to [onScrollFinished] whenever scrolling stops.
 */
@Composable
fun WheelTextPicker(
    texts: ImmutableList<String>,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.bodyLarge,
    color: Color = MaterialTheme.colorScheme.onSurface,
    onScrollFinished: (Int) -> Unit,
) {
    val lazyListState = rememberLazyListState()
    // derivedStateOf means readers recompose only when the index changes, not on every scroll
    // pixel.
    val currentIndex = remember {
        derivedStateOf {
            lazyListState.firstVisibleItemIndex
        }
    }
    // Snaps fling ends to item edges, so scrolling settles with one item fully aligned at the top
    // of the content.
    val lazyLisState = remember(lazyListState) { SnapLayoutInfoProvider(lazyListState) }
    val flingBehavior = rememberSnapFlingBehavior(lazyLisState)

    // A 108 dp box with 36 dp rows and 36 dp padding at top and bottom shows three rows. At rest,
    // the first visible item sits in the middle row.
    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .height(108.dp),
        state = lazyListState,
        contentPadding = PaddingValues(vertical = 36.dp),
        flingBehavior = flingBehavior,
    ) {
        itemsIndexed(texts) { index, text ->
            Text(
                text = text,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                color = color.copy(alpha = resolveAlpha(index, currentIndex.value)),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = textStyle
            )
        }
    }

    val scrolling = lazyListState.isScrollInProgress

    // Keys on scrolling and texts, so the effect reruns when a scroll starts or stops and when the
    // list changes.
    LaunchedEffect(scrolling, texts) {
        // Skips the run that starts a scroll. Also skips an empty list, where index 0 would name
        // no item.
        if (!lazyListState.isScrollInProgress && texts.isNotEmpty()) {
            onScrollFinished(currentIndex.value)
        }
    }
}

@Composable
private fun resolveAlpha(index: Int, firstItemIndex: Int): Float {
    // With firstItemIndex 3, row 3 gets alpha 1 and rows 2 and 4 get alpha 0.5.
    return if (index == firstItemIndex) 1f else 0.5f
}
