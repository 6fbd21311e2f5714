package app.ride.creation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.ride.creation.ui.ToolbarVisibility
import app.util.Consumable
import kotlinx.coroutines.flow.Flow
import ride.creation.bottomsheet.ProductSelectionContent
import text.UiText
import theme.AppTheme

/**
 * The ride creation screen: the toolbar with the confirmed product, the banner, the products on the
 * map (a tap picks one) and the product selection sheet or the [locationSheet] of the current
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
) {
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    LaunchedEffect(effects) {
        effects.collect { message ->
            snackbarHostState.showSnackbar(message.value.resolve(context))
            message.consume()
        }
    }
    AppTheme {
        Box(Modifier.fillMaxSize()) {
            Row(Modifier.align(Alignment.Center), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                uiState.products?.forEach { marker ->
                    Surface(elevation = if (marker.isSelected) 8.dp else 1.dp) {
                        Text(marker.name, Modifier.clickable { onEvent(RideCreationEvent.Select(marker.id)) }.padding(8.dp))
                    }
                }
            }
            Column(Modifier.fillMaxWidth()) {
                if (toolbarVisibility == ToolbarVisibility.Visible) {
                    TopAppBar(
                        title = { Text(uiState.toolbarState.title.orEmpty()) },
                        navigationIcon = if (uiState.showBackButton) {
                            { IconButton({ onEvent(RideCreationEvent.Back) }) { Icon(Icons.Default.ArrowBack, null) } }
                        } else {
                            null
                        },
                        actions = {
                            if (uiState.showCloseButton) IconButton({ onEvent(RideCreationEvent.Close) }) { Icon(Icons.Default.Close, null) }
                        },
                    )
                }
                banner(Modifier.fillMaxWidth())
            }
            Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth()) {
                SnackbarHost(snackbarHostState)
                if (uiState.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
                val selection = uiState.selection
                // A location step replaces the product sheet unless another product is being picked.
                if (locationSheet != null && !uiState.showBackButton) {
                    locationSheet(Modifier.fillMaxWidth())
                } else if (uiState.isSheetVisible && selection != null) {
                    Surface(elevation = 8.dp) {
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
    Surface(modifier, elevation = 4.dp) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(banner.resolve(fragment.requireContext()), Modifier.weight(1f).padding(16.dp))
            IconButton(onDismiss) { Icon(Icons.Default.Close, null) }
        }
    }
}
