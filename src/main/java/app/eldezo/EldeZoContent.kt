package app.eldezo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.bookings.BookingsEvent
import kotlinx.collections.immutable.ImmutableList

/**
 * A tab's list of booked rides and ride series. A tap on a ride or series opens it, its more
 * button shows its options; reaching the end of the list, its tab [selected], asks for the next page; pulled, the list loads again.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun EldeZoContent(
    isLoading: Boolean,
    selected: Boolean,
    model: ImmutableList<BookingListItem>,
    onItemClick: (String) -> Unit,
    onSeriesClick: (String) -> Unit,
    onMoreClick: (Set<BookingOption>) -> Unit,
    onEvent: (BookingsEvent) -> Unit,
) {
    val listState = rememberLazyListState()
    val atEnd by remember {
        derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index == listState.layoutInfo.totalItemsCount - 1 }
    }
    // The next page is the selected tab's: a page swiped into view asks once its tab is selected.
    LaunchedEffect(atEnd, model.size, selected) {
        if (selected && atEnd && model.isNotEmpty()) onEvent(BookingsEvent.LoadMore)
    }
    val pull = rememberPullRefreshState(refreshing = isLoading, onRefresh = { onEvent(BookingsEvent.Refresh) })
    Column(Modifier.fillMaxSize().pullRefresh(pull)) {
        if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
            // A ride a page sent again (the pages shifted as rides came on or left the list) is one row, keys are unique.
            items(model.distinctBy { it.javaClass.simpleName + it.id }, key = { it.javaClass.simpleName + it.id }) { item ->
                when (item) {
                    is BookingListItem.RideBookingItem -> BookingRow(
                        texts = listOfNotNull(
                            item.originTimeText.asString(), item.originText, item.destinationText,
                            item.paymentText?.asString(), item.cancelledByText?.asString(),
                        ),
                        moreOptions = item.moreOptions,
                        onClick = { onItemClick(item.id) },
                        onMoreClick = onMoreClick,
                    )
                    is BookingListItem.EldeZoBookingItem -> BookingRow(
                        texts = listOf(item.originTimeText.asString(), item.originText, item.destinationText, item.countText.asString()),
                        moreOptions = item.moreOptions,
                        onClick = { onSeriesClick(item.id) },
                        onMoreClick = onMoreClick,
                    )
                }
                Divider()
            }
        }
    }
}

@Composable
private fun BookingRow(
    texts: List<String>,
    moreOptions: Set<BookingOption>,
    onClick: () -> Unit,
    onMoreClick: (Set<BookingOption>) -> Unit,
) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp)) {
        Column(Modifier.weight(1f)) {
            texts.forEach { Text(it) }
        }
        if (moreOptions.isNotEmpty()) {
            IconButton(onClick = { onMoreClick(moreOptions) }) {
                Icon(Icons.Filled.MoreVert, contentDescription = null)
            }
        }
    }
}
