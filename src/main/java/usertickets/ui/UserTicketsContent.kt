/*
 * Renders the user's tickets screen: a top bar with back navigation and a refresh button, the
 * active and past voucher lists once the state is ready, and a modal bottom sheet for the selected
 * web ticket. User actions are not handled here; they are turned into `UserTicketsEvent` or
 * `UserTicketsUiEvent` values and passed to the callbacks. Three effects connect state and UI. The
 * error flow is shown as snackbars, state changes open or close the sheet through the two private
 * predicates, and sheet visibility reports dismissal and switches the window brightness, which is
 * reset when the screen is disposed.
 */
package usertickets.ui

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources2.R as ResourcesR
import composables.TopAppBar
import text.UiText
import flow.collectEvents
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import usertickets.R
import usertickets.UserTicketsState
import usertickets.components.UserTicketBottomSheet
import usertickets.components.UserTicketsList

/**
 * The `UserTicketsContent` Composable displays the user's tickets with a top app bar
 * and a bottom sheet for the selected web ticket.
 *
 * @param state The state of the user tickets screen.
 * @param snackbarHostState The state object used to show error snackbars.
 * @param errors The flow of errors that are shown to the user in a snackbar.
 * @param onClick The handler for user actions on the tickets screen.
 * @param onEvent The handler for events passed on from the tickets list.
 */

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun UserTicketsContent(
    state: UserTicketsState,
    snackbarHostState: SnackbarHostState,
    errors: Flow<UiText>,
    onClick: (UserTicketsEvent) -> Unit,
    onEvent: (UserTicketsUiEvent) -> Unit
) {

    // Because `skipHalfExpanded` is set, `show()` opens the sheet straight to fully expanded with
    // no half-open step.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )

    ModalBottomSheetLayout(
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // While loading, the refresh button is left out, so no refresh can be requested
                // until the state is ready.
                val isLoading = state is UserTicketsState.Loading
                TopAppBar(
                    title = stringResource(R.string.user_tickets_title),
                    content = {
                        if (!isLoading) IconButton(onClick = { onClick(UserTicketsEvent.Refresh) }) {
                            Icon(Icons.Default.Refresh, contentDescription = null)
                        }
                    },
                    onClickNavigation = { onClick(UserTicketsEvent.NavigateBack) }
                )
                // Loading draws nothing below the top bar; only the ready state has voucher lists
                // to show.
                when (state) {
                    UserTicketsState.Loading -> {}
                    is UserTicketsState.ReadyUserTickets -> {
                        // Selecting, renewing and opening voucher details go to `onClick`, while
                        // "see past tickets" goes to `onEvent` instead.
                        UserTicketsList(
                            activeVouchers = state.activeVouchers.toImmutableList(),
                            pastVouchers = state.pastVouchers.toImmutableList(),
                            isRefreshing = state.refreshing,
                            onVoucherSelected = { ticket ->
                                onClick(UserTicketsEvent.VoucherSelected(ticket))
                            },
                            onVoucherRenew = { id ->
                                onClick(UserTicketsEvent.VoucherRenew(id))
                            },
                            onVoucherDetails = { id ->
                                onClick(UserTicketsEvent.VoucherDetails(id))
                            },
                            onSeePastTickets = {
                                onEvent(UserTicketsUiEvent.ShowPastVouchers)
                            }
                        )
                    }
                }
            }
        },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetContent = {
            when (state) {
                UserTicketsState.Loading -> {}
                is UserTicketsState.ReadyUserTickets -> {
                    // The sheet has content only while a URL is selected; with a null URL it is
                    // empty.
                    state.selectedWebTicketUrl?.let { activeUrl ->
                        UserTicketBottomSheet(activeUrl)
                    }
                }
            }
        }
    )

    // The context is used both to resolve snackbar strings and to reach the window, which
    // `setScreenBrightness` only finds when this context is an `Activity`.
    val context = LocalContext.current

    // Keyed on `Unit`, so collection starts once and lasts for the whole composition; with
    // `Indefinite` duration each `showSnackbar` call suspends until the snackbar is dismissed or
    // its action is pressed.
    LaunchedEffect(Unit) {
        errors.collectEvents { message ->
            snackbarHostState.showSnackbar(
                message.asString(context),
                actionLabel = context.getString(ResourcesR.string.snackbar_action_label),
                duration = SnackbarDuration.Indefinite
            )
        }
    }

    LaunchedEffect(state) {
        // Show the sheet when a ticket URL is open, hide it when there is none.
        if (state.isSheetClosedWithMessage(sheetState)) {
            // Example: a ready state with a URL and a hidden sheet opens it; a ready state with a
            // null URL and a visible sheet closes it; `Loading` matches neither predicate, so the
            // sheet is left as it is.
            sheetState.show()
        } else if (state.isSheetOpenWithoutMessage(sheetState)) {
            sheetState.hide()
        }
    }

    // This effect also runs on first composition, when the sheet is hidden, so it sends
    // `BottomSheetDismissed` if the state is already ready and sets the default brightness.
    LaunchedEffect(sheetState.isVisible) {
        // This branch runs whenever the sheet becomes hidden, whether the user swiped it away or
        // the state effect called `hide()`.
        if (!sheetState.isVisible && state is UserTicketsState.ReadyUserTickets) {
            onClick(UserTicketsEvent.BottomSheetDismissed)
        }
        // Full brightness while the ticket is shown, system default otherwise.
        when (sheetState.isVisible) {
            true -> setScreenBrightness(context, 1f)
            false -> setScreenBrightness(context, -1f)
        }
    }

    // Restores the system default brightness when the screen leaves the composition.
    DisposableEffect(Unit) {
        onDispose { setScreenBrightness(context, -1f) }
    }
}


// A negative brightness restores the system default.
private fun setScreenBrightness(context: Context, brightness: Float) {
    val window = (context as? Activity)?.window ?: return
    window.attributes.screenBrightness = brightness
    // Assigning the attributes back to the window applies them; changing the field on the returned
    // object alone has no effect on the window.
    window.attributes = window.attributes
}

/**
 * True only when the state is ready, no ticket URL is selected and the sheet is still visible.
 */
private fun UserTicketsState.isSheetOpenWithoutMessage(sheetState: ModalBottomSheetState): Boolean {
    if (this !is UserTicketsState.ReadyUserTickets) return false
    return this.selectedWebTicketUrl == null
            && sheetState.isVisible

}

/**
 * True only when the state is ready, a ticket URL is selected and the sheet is not visible.
 */
private fun UserTicketsState.isSheetClosedWithMessage(sheetState: ModalBottomSheetState): Boolean {
    if (this !is UserTicketsState.ReadyUserTickets) return false
    return this.selectedWebTicketUrl != null
            && sheetState.isVisible.not()
}
