/*
 * Builds the ride status screen: a map with an overlay fills the background, and a bottom sheet
 * that opens expanded shows either a loading indicator or the header, unlock section, itinerary
 * list and footer. The sheet content reports measured heights back through three remembered int
 * states. Those heights set the collapsed peek height, how far the map is offset and how far the
 * footer is lifted. One progress value, which grows from expanded towards collapsed, drives both
 * offsets while the sheet is dragged. Errors from an Rx stream are shown one at a time as
 * indefinite snackbars.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package ride.status

import app.res.RideStatusActions as RideStatusAction
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.ImmutableList as c_2
import kotlinx.collections.immutable.toImmutableList
import com.google.android.gms.maps.model.LatLng
import highlight.HighlightContent
import itinerary.ItineraryHopList
import model.FooterContent
import app.ride.UnlockState
import kotlinx.coroutines.rx3.collect
import resources.R
import text.UiText as TextResource
import text.resolveText
import theme.AppTheme
import theme.appColors
import io.reactivex.rxjava3.core.Observable as o_2

@Composable
fun RideStatusContent(
    loadingText: TextResource?,
    headerText: TextResource,
    footerContent: FooterContent,
    itineraryHops: c_2<*>,
    highlightContent: HighlightContent,
    isDottedTrack: Boolean,
    hasTracks: Boolean,
    isLoading: Boolean,
    isReady: Boolean,
    showMap: Boolean,
    markersInfo: c_2<*>,
    tracks: c_2<*>,
    unlockState: UnlockState?,
    actionMapUpdate: o_2<*>,
    initialMapCameraPosition: LatLng?,
    initialMapCameraData: Pair<*, *>?,
    errors: o_2<TextResource>,
    modifier: Modifier = Modifier,
    onClick: (RideStatusAction) -> Unit,
) {
    val sheetCornerRadius = 16.dp

    // Despite its name, this holds the measured height of the itinerary list. It drives the footer
    // lift and the map offset, not the scaffold's peek height.
    val sheetPeekHeight = remember { mutableIntStateOf(0) }
    // Holds the measured height of the unlock section, not of a tab bar. It is measured while
    // unlockState is non-null and reset to 0 while it is null.
    val tabBarHeight = remember { mutableIntStateOf(0) }
    // Holds the measured height of the footer, not of the header, because the header has a fixed
    // height of minPeekFloor.
    val headerHeight = remember { mutableIntStateOf(0) }

    // This is also the fixed height given to the header, so the peek area always shows at least
    // the whole header.
    val minPeekFloor = 80.dp
    // Starting expanded means sheetProgress begins at the expanded end, so the map is first offset
    // by the full list height.
    val bottomSheetState = rememberBottomSheetState(initialValue = BottomSheetValue.Expanded)
    val scaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = bottomSheetState)
    val snackbarHostState = remember { SnackbarHostState() }

    AppTheme {
        val sheetModifier = Modifier.statusBarsPadding()
        val backgroundColor = appColors().background
        val sheetShape = RoundedCornerShape(topStart = sheetCornerRadius, topEnd = sheetCornerRadius)
        val sheetElevation = 20.dp
        val density = LocalDensity.current
        // The peek area grows with the measured unlock and footer sections.
        val peekHeight = minPeekFloor + with(density) {
            // Example: an unlock height of 0 px and a footer of 168 px at density 2.1 give 80dp +
            // 0dp + 80dp = 160dp.
            tabBarHeight.intValue.toDp() + headerHeight.intValue.toDp()
        }

        // The peek height is recomputed on recomposition, so it follows new heights reported by
        // the sheet content.
        BottomSheetScaffold(
            sheetContent = {
                if (loadingText != null) {
                    RideStatusLoadingContent(loadingText)
                } else {
                    RideStatusReadyContent(
                        sheetState = scaffoldState,
                        minPeekFloor = minPeekFloor,
                        headerText = headerText,
                        highlightContent = highlightContent,
                        unlockState = unlockState,
                        itineraryHops = itineraryHops,
                        footerContent = footerContent,
                        sheetPeekHeight = sheetPeekHeight,
                        tabBarHeight = tabBarHeight,
                        headerHeight = headerHeight,
                        onClick = onClick,
                    )
                }
            },
            modifier = sheetModifier,
            scaffoldState = scaffoldState,
            snackbarHost = { SnackbarHost(snackbarHostState) },
            sheetShape = sheetShape,
            sheetElevation = sheetElevation,
            sheetPeekHeight = peekHeight,
            backgroundColor = backgroundColor,
        ) { innerPadding ->
            Box(
                modifier = modifier
                    .padding(updateBottomPaddingWith(innerPadding, sheetCornerRadius))
                    .fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // Example: a 600 px list at progress 0.25 with a 16dp radius at density 2.625 (42
                // px) gives 600 * 0.75 + 42 = 492 px.
                val sheetOffset =
                    computeLerpOffset(
                        p0 = sheetPeekHeight.intValue,
                        p1 = sheetProgress(scaffoldState.bottomSheetState),
                        p2 = with(LocalDensity.current) { sheetCornerRadius.toPx() },
                    )
                RideStatusMap(
                    markersInfo,
                    tracks.toImmutableList(),
                    actionMapUpdate,
                    initialMapCameraPosition,
                    initialMapCameraData,
                    sheetOffset,
                    onClick = onClick,
                )
                // The overlay gets the same offset negated and truncated to whole pixels, for
                // example -492.
                RideStatusMapOverlay(
                    isDottedTrack,
                    hasTracks,
                    isLoading,
                    isReady,
                    showMap,
                    -sheetOffset.toInt(),
                    onClick = onClick,
                )
            }
        }
    }

    // The context is captured here because the coroutine below resolves text and string resources
    // with it.
    val context: Context = LocalContext.current
    // Keyed on Unit, this collection starts once and lives as long as this composable, so a
    // different errors observable passed in later is not collected.
    LaunchedEffect(Unit) {
        // showSnackbar suspends until the snackbar is dismissed or its action is pressed, and an
        // Indefinite one waits for the user, so errors show one after another rather than stacked.
        errors.collect { error ->
            snackbarHostState.showSnackbar(
                message = error.resolve(context),
                actionLabel = context.getString(R.string.snackbar_action_label),
                duration = SnackbarDuration.Indefinite,
            )
        }
    }
}

/**
 * Keeps the scaffold's inner padding but lowers the bottom edge by bottomOffset, so the map
 * extends under the sheet's rounded top corners; start and end are resolved for the current layout
 * direction.
 */
@Composable
private fun updateBottomPaddingWith(
    innerPadding: PaddingValues,
    bottomOffset: Dp,
): PaddingValues =
    PaddingValues(
        start = innerPadding.calculateStartPadding(LocalLayoutDirection.current),
        top = innerPadding.calculateTopPadding(),
        end = innerPadding.calculateEndPadding(LocalLayoutDirection.current),
        bottom = innerPadding.calculateBottomPadding() - bottomOffset,
    )

// Shrinks the offset from the full height towards p2 as the sheet progresses.
private fun computeLerpOffset(
    p0: Int,
    p1: Float,
    p2: Float,
): Float = p0 * (1f - p1) + p2

/**
 * Maps the sheet state to one continuous value measured from expanded towards collapsed.
 */
private fun sheetProgress(scaffoldState: BottomSheetState) =
    when (scaffoldState.currentValue) {
        // While Expanded, the value is the progress away from Expanded towards Collapsed.
        BottomSheetValue.Expanded -> scaffoldState.progress(scaffoldState.currentValue, BottomSheetValue.Collapsed)

        // While Collapsed, the progress towards Expanded is flipped with 1 -, so both branches
        // measure the same direction and the value does not jump when currentValue switches.
        BottomSheetValue.Collapsed -> 1 - scaffoldState.progress(scaffoldState.currentValue, BottomSheetValue.Expanded)
    }

/**
 * The loading body is an indeterminate bar above the resolved loading text, with the column at
 * least 300dp tall.
 */
@Composable
private fun RideStatusLoadingContent(text: TextResource) {
    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.surface)
            .heightIn(min = 300.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            color = appColors().primary,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(resolveText(text))
    }
}

/**
 * Lays out the sheet body from top to bottom and writes each measured height into the state it is
 * given; RideStatusContent reads those states for the peek height and offsets.
 */
@Composable
private fun ColumnScope.RideStatusReadyContent(
    sheetState: BottomSheetScaffoldState,
    minPeekFloor: Dp,
    headerText: TextResource,
    highlightContent: HighlightContent,
    unlockState: UnlockState?,
    itineraryHops: c_2<*>,
    footerContent: FooterContent,
    sheetPeekHeight: MutableIntState,
    tabBarHeight: MutableIntState,
    headerHeight: MutableIntState,
    onClick: (RideStatusAction) -> Unit,
) {
    RideStatusHeader(
        headerText,
        highlightContent,
        Modifier.height(minPeekFloor),
    )

    // The unlock section is measured only while it is shown, and its height adds to the peek area.
    if (unlockState != null) {
        RideStatusUnlockContent(
            unlockState,
            Modifier.onGloballyPositioned { tabBarHeight.intValue = it.size.height },
            onClick,
        )
    } else {
        // This runs whenever the branch enters composition, so a stale unlock height is cleared
        // each time unlockState turns null, which shrinks the peek.
        LaunchedEffect(Unit) { tabBarHeight.intValue = 0 }
    }

    // The list's measured height goes into sheetPeekHeight; clicks on a hop and on the whole
    // itinerary are wrapped as actions.
    ItineraryHopList(
        itineraryHops.toImmutableList(),
        { onClick(RideStatusAction.ItineraryHopClicked(it)) },
        Modifier
            .onGloballyPositioned { sheetPeekHeight.intValue = it.size.height }
            .background(appColors().background)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        { onClick(RideStatusAction.ItineraryClicked) },
    )

    RideStatusFooter(
        footerContent,
        Modifier
            .offset {
                // Lifts the footer by the list height times progress: 0 when expanded and the full
                // list height when collapsed, so it moves into the list's place just below the
                // unlock section, inside the peek area. For example, a 600 px list at progress 0.5
                // lifts it 300 px. Because the values are read inside the offset lambda, the lift
                // is applied at layout.
                IntOffset(0, -(sheetPeekHeight.intValue * sheetProgress(sheetState.bottomSheetState)).toInt())
            }
            .onGloballyPositioned { headerHeight.intValue = it.size.height },
        onClick,
    )
}
