/*
 * Renders the purchases screen: a top bar and a paged purchase list, wrapped in a modal bottom
 * sheet that shows details of the selected trip. The view state's selectedPurchase drives the
 * sheet. One effect opens or hides the sheet as the selection changes. A second effect sends
 * DeselectPurchase when the sheet closes while a selection remains, which keeps selection and
 * visibility in step. User actions leave only through onUiEvent as PurchasesEvent values, and
 * items from the errors flow appear as indefinite snackbars.
 */
package purchases.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources2.ResourceIds
import composables.TopAppBar
import flow.collectEvents
import kotlinx.coroutines.flow.Flow
import purchases.ui.PurchasesEvent
import purchases.ui.PurchasesEvent.Back
import purchases.ui.PurchasesEvent.DeselectPurchase
import purchases.ui.PurchasesEvent.LoadNextPage
import purchases.ui.PurchasesEvent.OpenInvoice
import purchases.ui.PurchasesEvent.OpenRide
import purchases.ui.PurchasesEvent.Refresh
import purchases.ui.PurchasesEvent.SelectPurchase
import purchases.ui.PurchasesEvent.SettleDebits
import purchases.ui.R.string as PurchasesStrings
import purchases.ui.ViewState as PurchasesViewState
import purchases.ui.TripItem
import purchases.ui.TripItem.Failed as FailedTrip
import purchases.ui.TripItem.Past as PastTrip
import text.UiText

@Composable
@ExperimentalMaterialApi
internal fun PurchasesContent(
    state: PurchasesViewState,
    snackbarHostState: SnackbarHostState,
    errors: Flow<UiText>,
    onUiEvent: (PurchasesEvent) -> Unit,
) {
    // The sheet starts hidden, so nothing appears until a purchase is selected; skipHalfExpanded
    // makes show() go straight to the expanded state.
    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden, skipHalfExpanded = true)

    ModalBottomSheetLayout(
        sheetContent = {
            val selected = state.selectedPurchase

            if (selected != null) {
                // Only FailedTrip and PastTrip items get sheet content. For a past trip, the ride
                // action is passed only when hasDetails is true and is null otherwise.
                when (selected) {
                    is FailedTrip -> FailedPurchaseDetails.showContent(
                        item = selected,
                        onPayClicked = { onUiEvent(SettleDebits(it)) },
                        onInvoiceClicked = { onUiEvent(OpenInvoice) },
                        onCloseClicked = { onUiEvent(DeselectPurchase) },
                        onDetailsClicked = { onUiEvent(OpenRide) }
                    )
                    is PastTrip -> PastPurchaseDetailsContent(
                        item = selected,
                        onInvoiceClicked = { onUiEvent(OpenInvoice) },
                        onCloseClicked = { onUiEvent(DeselectPurchase) },
                        onSecondaryClicked = if (selected.hasDetails) {
                            { onUiEvent(OpenRide) }
                        } else null
                    )
                }
            }
        },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        content = {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TopAppBar(
                    title = stringResource(PurchasesStrings.title),
                    onClickNavigation = { onUiEvent(Back) }
                )

                // A click sends only the item's id, and the selected item itself comes back later
                // through state.selectedPurchase.
                Purchases(
                    viewState = state,
                    onItemClicked = { onUiEvent(SelectPurchase(it.id)) },
                    onRefresh = { onUiEvent(Refresh) },
                    onEndOfListReached = { onUiEvent(LoadNextPage) }
                )
            }
        }
    )

    // The context is read during composition and captured by the error effect to resolve each
    // UiText and the action label.
    val context = LocalContext.current

    // Keyed on Unit, so the collector starts once and keeps running across recompositions and new
    // states instead of restarting.
    LaunchedEffect(Unit) {
        errors.collectEvents {
            // With an Indefinite duration, showSnackbar suspends until the snackbar is dismissed
            // or its action is pressed.
            snackbarHostState
                .showSnackbar(
                    message = it.asString(context),
                    actionLabel = context.getString(ResourceIds.snackbarActionLabel),
                    duration = SnackbarDuration.Indefinite
                )
        }
    }

    // Restarts on each new state and cancels any running show or hide animation. For example, if
    // the selection goes from null to an item while the sheet is hidden, the sheet is shown; if it
    // goes from an item to null while visible, the sheet is hidden; in any other case nothing
    // happens.
    LaunchedEffect(state) {
        if (sheetState.shouldShowSheet(state.selectedPurchase)) {
            sheetState.show()
        } else if (sheetState.shouldHideSheet(state.selectedPurchase)) {
            sheetState.hide()
        }
    }

    // The sheet was closed while a purchase is still selected
    LaunchedEffect(sheetState.isVisible) {
        // The state used here is the one from the composition in which visibility changed. A hide
        // caused by clearing the selection therefore sends nothing, because selectedPurchase is
        // already null.
        if (!sheetState.isVisible && state.selectedPurchase != null) {
            onUiEvent(DeselectPurchase)
        }
    }
}

/**
 * True only when a purchase is selected and the sheet is not visible.
 */
@ExperimentalMaterialApi
internal fun ModalBottomSheetState.shouldShowSheet(purchase: TripItem?) =
    isSheetOpenNeeded(purchase)

/**
 * True only when nothing is selected and the sheet is still visible, the mirror case of
 * shouldShowSheet.
 */
@ExperimentalMaterialApi
internal fun ModalBottomSheetState.shouldHideSheet(purchase: TripItem?) =
    isSheetDismissNeeded(purchase)

/**
 * Both conditions must hold, so calling show() on an already visible sheet is skipped.
 */
@ExperimentalMaterialApi
private fun ModalBottomSheetState.isSheetOpenNeeded(selected: TripItem?) =
    selected != null && !isVisible

/**
 * Requiring isVisible avoids calling hide() on a sheet that is already hidden.
 */
@ExperimentalMaterialApi
private fun ModalBottomSheetState.isSheetDismissNeeded(selected: TripItem?) =
    selected == null && isVisible
