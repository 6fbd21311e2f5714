/*
 * Renders the bookings screen as a tab row above a horizontal pager, with one page per tab in the
 * view state, and shows incoming messages as snackbars. Each tab's count field serves as its page
 * index: it sets the first page shown, orders the tab row, places the indicator and picks which
 * tab a page draws. Page changes from swiping or tapping go upward as TabSelected events. Item
 * taps inside a page are logged and then forwarded through onClick.
 */
package app.bookings

import app.analytics.MenuBookedRidesActiveCtaTap
import app.analytics.MenuBookedRidesActiveMoreCtaTap
import app.analytics.MenuBookedRidesFinishedCtaTap
import app.analytics.MenuBookedRidesFinishedMoreCtaTap
import app.analytics.MenuBookedRidesSearchSubmitted
import app.bookings.Tab.Active as ActiveTab
import app.bookings.Tab.Past as PastTab
import app.bookings.BookingsEvent.TabSelected
import app.bookings.RideListEvent.OnItemClick as ItemClickEvent
import app.bookings.RideListEvent.OnMoreClick as MoreClickEvent
import app.bookings.RideListEvent.OnSeriesClick as SeriesClickEvent
import app.flow.collectEach
import app.resources2.R
import app.eldezo.EldeZoContent
import text.UiText
import theme.AppTheme
import app.tracking.logEvent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Tab as TabItem
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Draws the tabs and pager, then keeps a message collector running for as long as this composable
 * stays in composition.
 */
@Composable
fun BookingsContent(
    state: ViewState,
    snackbarHostState: SnackbarHostState,
    messages: Flow<UiText>,
    onClick: (RideListEvent) -> Unit,
    onEvent: (BookingsEvent) -> Unit,
) {
    BookingsReadyContent(state, onClick, onEvent)

    val context = LocalContext.current

    // Keyed on Unit, so the collector starts once and does not restart on recomposition or when
    // messages or snackbarHostState change.
    LaunchedEffect(Unit) {
        messages.collectEach {
            // With an indefinite duration, showSnackbar suspends until the action is tapped or the
            // snackbar is dismissed.
            snackbarHostState.showSnackbar(
                message = it.asString(context),
                actionLabel = context.getString(R.string.snackbar_action),
                duration = SnackbarDuration.Indefinite
            )
        }
    }
}

@Composable
private fun BookingsReadyContent(
    state: ViewState,
    onClick: (RideListEvent) -> Unit,
    onEvent: (BookingsEvent) -> Unit
) {
    // Starts on the page equal to the active tab's count and reads the page count through a
    // lambda, so it follows the current size of state.tabs.
    val pagerState = rememberPagerState(initialPage = state.activeTab.count, pageCount = { state.tabs.size })

    val coroutineScope = rememberCoroutineScope()

    // Runs on first composition and again each time currentPage changes. A tab tap sends
    // TabSelected itself, and the page change it animates to sends it again from here.
    LaunchedEffect(pagerState.currentPage) {
        onEvent(TabSelected(pagerState.currentPage))

        // first throws if no tab's count equals the current page, so every page index needs a
        // matching tab.
        logEvent(state.tabs.first { it.count == pagerState.currentPage }.icon)
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The indicator uses tabPositions[currentPage], which lands under the right tab only
        // because the tabs below are laid out in count order.
        TabRow(
            selectedTabIndex = pagerState.currentPage,
            modifier = Modifier.fillMaxWidth(),
            backgroundColor = AppTheme.colors.surface,
            indicator = { tabPositions: List<TabPosition> ->
                TabRowDefaults.Indicator(
                    Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage]),
                    color = AppTheme.colors.primary
                )
            }
        ) {
            state.tabs.sortedBy { it.count }.forEach { tab ->
                TabItem(
                    selected = tab.selected,
                    onClick = {
                        onEvent(TabSelected(tab.count))
                        coroutineScope.launch {
                            // animateScrollToPage suspends and a click handler is not a coroutine,
                            // so it runs in the remembered scope.
                            pagerState.animateScrollToPage(tab.count)
                        }
                    },
                    text = { Text(text = tab.label.asString()) }
                )
            }
        }

        // weight(1f) gives the pager all the height left below the tab row.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f)
        ) { page ->
            when (val tab = state.tabs.first { it.count == page }) {
                is ActiveTab -> {
                    // The active page shows its rides followed by the eldeZo entries as one list.
                    // For example, 3 rides and 2 entries give 5 items with the rides first. Each
                    // tap kind logs its own event before forwarding.
                    EldeZoContent(
                        isLoading = tab.isLoading,
                        selected = tab.selected,
                        model = (tab.rides + tab.eldeZo).toImmutableList(),
                        onItemClick = { rideId ->
                            logEvent(MenuBookedRidesActiveCtaTap)
                            onClick(ItemClickEvent(rideId))
                        },
                        onSeriesClick = { eldeZo ->
                            logEvent(MenuBookedRidesSearchSubmitted)
                            onClick(SeriesClickEvent(eldeZo))
                        },
                        onMoreClick = { rides ->
                            logEvent(MenuBookedRidesActiveMoreCtaTap)
                            onClick(MoreClickEvent(rides, isActiveTab = true))
                        },
                        onEvent = onEvent
                    )
                }
                is PastTab -> {
                    // The past page shows only its rides. A series tap here is forwarded without
                    // logging, and more taps are sent with isActiveTab = false.
                    EldeZoContent(
                        isLoading = tab.isLoading,
                        selected = tab.selected,
                        model = tab.rides.toImmutableList(),
                        onItemClick = { rideId ->
                            logEvent(MenuBookedRidesFinishedCtaTap)
                            onClick(ItemClickEvent(rideId))
                        },
                        onSeriesClick = { onClick(SeriesClickEvent(it)) },
                        onMoreClick = { rides ->
                            logEvent(MenuBookedRidesFinishedMoreCtaTap)
                            onClick(MoreClickEvent(rides, isActiveTab = false))
                        },
                        onEvent = onEvent
                    )
                }
            }
        }
    }
}
