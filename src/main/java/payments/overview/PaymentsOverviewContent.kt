/*
 * Renders the payments overview screen: a top bar and the view state's sections, wrapped in a
 * modal bottom sheet for choosing a payment method. The sheet follows viewState.selectionMode. An
 * effect keyed on that mode shows or hides it, and the sheet's own moves are vetoed unless they
 * agree with the mode. Clicks and dismissals go out as ScreenAction values through onUiEvent, so
 * the caller owns the state change. A second effect collects the errors flow for the composable's
 * lifetime.
 */
package payments.overview

import app.analytics.ScreenEvents
import app.resources2.ResourceIds
import app.review.screen.ScreenAction
import app.review.screen.StyleResIds
import app.review.screen.ViewState
import text.UiText
import app.tracking.TrackingEvents
import composables.TopAppBar
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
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
import kotlinx.coroutines.flow.Flow

@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
internal fun PaymentsOverviewContent(
    viewState: ViewState,
    snackbarHostState: SnackbarHostState,
    errors: Flow<UiText>,
    onUiEvent: (ScreenAction) -> Unit,
) {
    // Any requested move to Hidden is accepted and also reported as OnHideOptionsClicked, so the
    // caller can clear selectionMode. Other targets are allowed only while a selection mode
    // exists, so the sheet cannot open with nothing to show.
    val modalBottomSheetState: ModalBottomSheetState =
        rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            confirmValueChange =
                {
                    if (it == ModalBottomSheetValue.Hidden) {
                        onUiEvent(ScreenAction.OnHideOptionsClicked)
                        true
                    } else {
                        viewState.selectionMode != null
                    }
                },
            skipHalfExpanded = true,
        )
    // With a null selectionMode the sheet content returns early and draws nothing, which is why
    // expansion is refused above in that case.
    ModalBottomSheetLayout(
        sheetContent = {
            PaymentsMethodSelectionSheetContent(
                selectionMode = viewState.selectionMode ?: return@ModalBottomSheetLayout,
                onUiEvent = onUiEvent,
                modifier = Modifier.navigationBarsPadding(),
                onBackPress = {
                    onUiEvent(ScreenAction.OnHideOptionsClicked)
                },
            )
        },
        sheetState = modalBottomSheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        content = {
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
                TopAppBar(
                    title = stringResource(id = StyleResIds.screenProgressStyle),
                    onClickNavigation = {
                        TrackingEvents.trackClick(ScreenEvents.BackTapped)
                        onUiEvent(ScreenAction.OnBackClicked)
                    },
                )
                PaymentOverviewSections(
                    sections = viewState.sections,
                    onDeleteClicked = onUiEvent,
                    onActionButtonClicked = onUiEvent,
                )
            }
        },
    )
    val selectionMode: ViewState.SelectionMode? = viewState.selectionMode
    // Runs again only when selectionMode changes. From null to a mode with the sheet hidden, it
    // calls show(). From a mode to null with the sheet visible, it calls hide(). Between two modes
    // while the sheet is visible, it does neither and keeps the sheet open with new content.
    LaunchedEffect(key1 = selectionMode) {
        if (isSheetPresentable(modalBottomSheetState, viewState)) {
            modalBottomSheetState.show()
        } else if (isSheetDismissable(modalBottomSheetState, viewState)) {
            modalBottomSheetState.hide()
        }
    }
    val context = LocalContext.current
    // shows each error as an indefinite snackbar
    LaunchedEffect(key1 = Unit) {
        // showSnackbar suspends until the snackbar is dismissed or its action is clicked, so the
        // next error is not collected until then.
        errors.collect {
            snackbarHostState.showSnackbar(
                it.asString(context),
                context.getString(ResourceIds.snackbarActionLabel),
                SnackbarDuration.Indefinite,
            )
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@ExperimentalFoundationApi
private fun isSheetDismissable(
    modalBottomSheetState: ModalBottomSheetState,
    viewState: ViewState,
): Boolean {
    // True only when no mode is selected but the sheet is still visible, so hiding an already
    // hidden sheet is skipped.
    return viewState.selectionMode == null && modalBottomSheetState.isVisible
}

@OptIn(ExperimentalMaterialApi::class)
@ExperimentalFoundationApi
private fun isSheetPresentable(
    modalBottomSheetState: ModalBottomSheetState,
    viewState: ViewState,
): Boolean {
    // True only when a mode is selected and the sheet is not yet visible.
    return viewState.selectionMode != null && modalBottomSheetState.isVisible.not()
}
