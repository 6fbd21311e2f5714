/*
 * Stacks the map, a grid of map buttons, the toolbar with its banner, and a bottom column holding
 * the snackbar, the progress bar and a sheet, in that order inside one Box. Every tap goes out as
 * a RideCreationEvent through onEvent, and map camera and touch events go out through onMapEvent.
 * The bottom column measures its own height into sheetHeight. That value goes back to the map as
 * arrowHeight and to the button grid as bottom padding, so neither sits under the sheet. Messages
 * from effects are shown as snackbars one after another, and each is consumed once it has been
 * shown.
 */
package app.ride.creation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.ride.creation.ui.ToolbarVisibility
import app.util.Consumable
import kotlinx.coroutines.flow.Flow
import ride.creation.bottomsheet.ProductSelectionContent
import ride.creation.composables.BackButton
import ride.creation.composables.MapButtonGrid
import ride.creation.composables.RideCreationMap
import text.UiText
import theme.AppTheme

/**
 * The ride creation screen: the toolbar with the confirmed product, the banner, the products on the
 * map (`RideCreationMap`; a tap on a marker picks one) and the product selection sheet or the [locationSheet] of the current
 * location step; [effects] are messages shown one at a time.
 */
@Composable
fun RideCreationScreen(
    uiState: RideCreationUiState,
    toolbarVisibility: ToolbarVisibility,
    effects: Flow<Consumable<UiText>>,
    banner: @Composable (Modifier) -> Unit,
    onEvent: (RideCreationEvent) -> Unit,
    locationSheet: (@Composable (Modifier) -> Unit)? = null,
    onMapEvent: (RideCreationUiEvent) -> Unit = {},
) {
    // Used to resolve each snackbar's UiText into a string.
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    // Height of the bottom column in pixels. It starts at 0, so on the first frame the map and
    // buttons have no bottom offset until onSizeChanged reports a height.
    var sheetHeight by remember { mutableIntStateOf(0) }
    // The fragment hands a new flow of the same messages at each recomposition: one collector lives on.
    LaunchedEffect(Unit) {
        // showSnackbar suspends until the snackbar is dismissed or times out, so the next message
        // waits. If the effect is cancelled while a message is showing, consume is not reached and
        // the message stays unconsumed.
        effects.collect { message ->
            snackbarHostState.showSnackbar(message.value.resolve(context))
            message.consume()
        }
    }
    AppTheme {
        // Box draws later children on top: the map lies at the bottom and the sheet column lies
        // above everything.
        Box(Modifier.fillMaxSize()) {
            // Product markers are drawn only when products is non-null. A tap on one sends Select
            // with that product's id.
            RideCreationMap(
                uiState.cameraPosition,
                isScrollEnabled = true,
                arrowHeight = sheetHeight,
                cameraBoundMarkers = { cameraPositionState ->
                    uiState.products?.let { products ->
                        ProductSelectionCluster(products, cameraPositionState) { onEvent(RideCreationEvent.Select(it.id)) }
                    }
                },
                uiEvent = onMapEvent,
            )
            // The map's back button undoes a pick (see the view model's showBackButton).
            MapButtonGrid(
                topLeft = {},
                topRight = {},
                bottomLeft = { if (uiState.showBackButton) BackButton(null) { onEvent(RideCreationEvent.Back) } },
                bottomRight = {},
                modifier = Modifier.fillMaxSize().padding(16.dp).padding(bottom = with(LocalDensity.current) { sheetHeight.toDp() }),
            )
            // The toolbar and banner stay at the top, over the map.
            Column(Modifier.fillMaxWidth()) {
                if (toolbarVisibility == ToolbarVisibility.Visible) {
                    // The close action appears only while showCloseButton is set.
                    TopAppBar(
                        title = { Text(uiState.toolbarState.title.orEmpty()) },
                        actions = {
                            if (uiState.showCloseButton) IconButton({ onEvent(RideCreationEvent.Close) }) { Icon(Icons.Default.Close, null) }
                        },
                    )
                }
                // The banner is always composed, directly under the toolbar or at the very top
                // when the toolbar is hidden.
                banner(Modifier.fillMaxWidth())
            }
            // The measured height includes the snackbar and progress bar. For example, 600 px at
            // density 2 pads the button grid by 300 dp, and a showing snackbar raises that
            // further.
            Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().onSizeChanged { sheetHeight = it.height }) {
                SnackbarHost(snackbarHostState)
                // The thin progress bar appears only while isLoading is set.
                if (uiState.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
                // Copied to a local val so the null check smart-casts, both in the branch and in
                // the Dismiss lambda.
                val selection = uiState.selection
                // A location step replaces the product sheet unless another product is being picked.
                if (locationSheet != null && !uiState.showBackButton) {
                    // A given locationSheet takes the place of the product sheet unless the back
                    // button shows.
                    locationSheet(Modifier.fillMaxWidth())
                } else if (uiState.isSheetVisible && selection != null) {
                    Surface(elevation = 8.dp) {
                        // Dismiss carries the id of the product currently shown, or null when
                        // there is none. Confirm forwards whatever string ProductSelectionContent
                        // reports.
                        ProductSelectionContent(
                            state = selection,
                            onConfirmClicked = { onEvent(RideCreationEvent.Confirm(it)) },
                            onCloseClicked = { onEvent(RideCreationEvent.Dismiss(selection.currentProduct?.id)) },
                        )
                    }
                }
            }
        }
    }
}

/** A message above the map; closing it dismisses it. */
@Composable
fun RideCreationBanner(fragment: RideCreationFragment, banner: UiText, modifier: Modifier, onDismiss: () -> Unit) {
    // A raised surface that holds a text and a close icon in one row.
    Surface(modifier, elevation = 4.dp) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f gives the text all remaining width, which keeps the close icon at the
            // row's end. The text is resolved with the fragment's context.
            Text(banner.resolve(fragment.requireContext()), Modifier.weight(1f).padding(16.dp))
            // The close icon only calls onDismiss; removing the banner is left to the caller.
            IconButton(onDismiss) { Icon(Icons.Default.Close, null) }
        }
    }
}
