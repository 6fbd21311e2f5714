package purchases.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.lazy.isLastItemShown
import kotlinx.collections.immutable.toImmutableList
import purchases.ui.ViewState as PurchasesViewState
import purchases.ui.R
import purchases.ui.TripItem
import theme.AppTheme
import text.UiText

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Purchases(
    viewState: PurchasesViewState,
    onItemClicked: (TripItem) -> Unit,
    onRefresh: () -> Unit,
    onEndOfListReached: () -> Unit
) {
    /**
     * Watch for end of list.
     */
    val lazyListState = rememberLazyListState()
    // The count covers only the grouped purchases; failed purchases, header rows and the trailing
    // spacer are not part of it.
    val isLastItemShown = lazyListState.isLastItemShown(viewState.purchases.values.flatten().toImmutableList())
    // Keyed on the flag and the purchases, so onEndOfListReached runs each time the flag turns true and
    // again when a page loaded while the end shows still leaves it shown, not on every recomposition.
    LaunchedEffect(isLastItemShown, viewState.purchases) {
        if (isLastItemShown) {
            onEndOfListReached()
        }
    }

    /**
     * Support pull to refresh.
     */
    val pullRefreshState = rememberPullRefreshState(
        refreshing = viewState.isRefreshing,
        onRefresh = onRefresh
    )
    Box(
        Modifier
            .fillMaxWidth()
            .pullRefresh(
                state = pullRefreshState
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Shares lazyListState with the end-of-list check above, so that check follows this list's
        // scrolling.
        // Fills the screen, so the list is pulled to refresh from anywhere, even with no purchases (one failed to load).
        LazyColumn(state = lazyListState, modifier = Modifier.fillMaxSize()) {
            populateList(
                viewState = viewState,
                onItemClicked = onItemClicked
            )
        }
        // Declared after the list so the indicator draws on top of it.
        PullRefreshIndicator(
            refreshing = viewState.isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}

private fun LazyListScope.populateList(
    viewState: PurchasesViewState,
    onItemClicked: (TripItem) -> Unit
) {
    // Failed purchases come first, under their own header on the surface color, and only when
    // there are any.
    if (viewState.failedPurchases.isNotEmpty()) {
        item { HeaderItem.showHeader(UiText.fromResource(R.string.purchases_header_critical)) }
        items(viewState.failedPurchases) {
            PurchaseItem(
                item = it,
                backgroundColor = AppTheme.colors.surface,
                onItemClicked = { _ -> onItemClicked(it) }
            )
        }
    }
    // One header per group in the map's iteration order; a group with no items still gets its
    // header.
    viewState.purchases.forEach { (headerText, items) ->
        item { HeaderItem.showHeader(headerText) }
        items(items) {
            PurchaseItem(
                item = it,
                backgroundColor = AppTheme.colors.background,
                onItemClicked = { _ -> onItemClicked(it) }
            )
        }
    }
    // Always the final row, after every group.
    item { Spacer(Modifier.navigationBarsPadding()) }
}
