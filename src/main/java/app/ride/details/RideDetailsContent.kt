/*
 * Renders a ride's details screen from a ViewState, drawing content only for the Ready state: a
 * list of detail rows, each with trailing text or an overflow menu, and an optional cancel button
 * pinned to the bottom. Three flows drive one-off UI. Messages become snackbars, fare breakdowns
 * open a breakdown view, and payment method selections open a radio-button dialog. User actions go
 * back only through onUiEvent as DetailsEvent values. Whether a dialog is showing is held in
 * remembered local state that a flow emission sets and a dismiss or selection clears.
 */
package app.ride.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.fare.FareBreakdown
import app.fare.ui.FareBreakdownView
import app.flow.collectEach
import app.payment.model.PaymentMethod
import app.resources2.ResourceIds
import app.ride.rows.DetailRow
import app.ride.rows.PaymentMethodSelection
import app.style.BottomSheetContent
import text.UiText
import composables.RadioGroup
import composables.TextButton
import composables.list.ListItem
import composables.showAlertDialogWithButtons
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@Composable
fun RideDetailsContent(state: ViewState, snackbarHostState: SnackbarHostState, showFareDetails: Flow<FareBreakdown>, showPaymentMethodSelection: Flow<PaymentMethodSelection>, messages: Flow<UiText>, onUiEvent: (DetailsEvent) -> Unit) {
    // Loading and Empty draw nothing, but the message collector below still runs in every state.
    when (state) {
        is ViewState.Loading, is ViewState.Empty -> {}
        is ViewState.Ready -> ReadyContent(
            state, showFareDetails, showPaymentMethodSelection, onUiEvent
        )
    }

    val context = LocalContext.current

    // Keyed on Unit, so collection starts once when this enters composition and is not restarted
    // by later recompositions with new arguments.
    LaunchedEffect(Unit) {
        messages.collectEach {
            // With Indefinite duration the snackbar never times out, and showSnackbar suspends
            // until it is dismissed or its OK action is pressed.
            snackbarHostState.showSnackbar(
                it.asString(context), context.getString(ResourceIds.string.ok), duration = SnackbarDuration.Indefinite
            )
        }
    }
}

@Composable
internal fun RideDetailsElement(items: ImmutableList<DetailRow>, onUiEvent: (DetailsEvent) -> Unit) = LazyColumn(
    modifier = Modifier.padding(vertical = 8.dp)
) {
    // One ListItem per row, in the list's order.
    items(items) { item ->
        ListItem(
            icon = item.icon,
            text = {
                Column {
                    Text(
                        item.itemText.resolve()
                    )
                    // The second line appears only when the row has supporting text; a null value
                    // leaves just the main text.
                    item.supportingText?.let {
                        Text(
                            it.resolve()
                        )
                    }
                }
            }, trailing = { TrailingElement(item.trailingElement, onUiEvent) }
        )
    }
}

@Composable
private fun TrailingElement(element: DetailRow.TrailingElement, onUiEvent: (DetailsEvent) -> Unit) {
    // Menu visibility is remembered per trailing element, so each row's menu opens and closes on
    // its own.
    var menuExpanded by remember { mutableStateOf(false) }

    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        when (element) {
            is DetailRow.TrailingElement.Menu -> {
                IconButton(
                    onClick = { menuExpanded = true }, content = { Icon(Icons.Default.MoreVert, contentDescription = null) }
                )
                DropdownMenu(
                    expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                    element.items.forEach {
                        // A click closes the menu before forwarding the item's event. Items with
                        // enabled false cannot be clicked.
                        DropdownMenuItem(
                            enabled = it.enabled, onClick = {
                                menuExpanded = false
                                onUiEvent(it.value)
                            }) { Text(it.label.resolve()) }
                    }
                }
            }

            is DetailRow.TrailingElement.Text -> Text(
                style = MaterialTheme.typography.body2, text = element.text.resolve(), modifier = Modifier.padding(end = 16.dp)
            )
        }
    }
}

@Composable
private fun ReadyContent(ready: ViewState.Ready, showFareDetails: Flow<FareBreakdown>, showPaymentMethodSelection: Flow<PaymentMethodSelection>, onUiEvent: (DetailsEvent) -> Unit) {
    // Null means the view or dialog is hidden. A flow emission makes it non-null, which shows it.
    var fareDetails: FareBreakdown? by remember { mutableStateOf(null) }
    var paymentSelection: PaymentMethodSelection? by remember { mutableStateOf(null) }

    Column(
        modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // filterIsInstance keeps only the DetailRow entries of ready.items and drops any others.
        RideDetailsElement(
            ready.items.filterIsInstance<DetailRow>().toImmutableList(), onUiEvent
        )
        // The weighted spacer takes the leftover height, so the cancel button sits at the bottom
        // of the column.
        Spacer(modifier = Modifier.weight(1f))

        if (ready.cancelRideButtonVisible) TextButton(
            text = stringResource(Labels.cancelRide), style = BottomSheetContent.textStyle(), onClick = { onUiEvent(DetailsEvent.CancelRideClicked) }, modifier = Modifier.padding(bottom = 8.dp).align(Alignment.CenterHorizontally)
        )
    }

    // Dismissing resets the state to null, which closes the view; a later emission opens it again.
    fareDetails?.FareBreakdownView(
        onDismiss = {
            fareDetails = null
        }
    )

    // A selection sends the event first and then closes the dialog. Cancel or an outside dismiss
    // closes it without sending anything.
    paymentSelection?.PaymentMethodSelectionDialog(
        onSelect = {
            onUiEvent(DetailsEvent.PaymentMethodSelected(it))
            paymentSelection = null
        }, onDismiss = {
            paymentSelection = null
        }
    )

    // Each emission opens the fare details or the payment method selection.
    LaunchedEffect(Unit) {
        // Each flow gets its own child coroutine. Collecting both in one coroutine would keep the
        // second waiting for as long as the first is still collecting.
        launch {
            showFareDetails.collectEach {
                fareDetails = it
            }
        }
        launch {
            showPaymentMethodSelection.collectEach {
                paymentSelection = it
            }
        }
    }
}

@Composable
private fun PaymentMethodSelection.PaymentMethodSelectionDialog(onSelect: (PaymentMethod) -> Unit, onDismiss: () -> Unit) {
    // Starts from the selection's current method and holds each radio tap across recompositions
    // until confirm or dismiss.
    var selected by remember { mutableStateOf(this.selected) }

    // Confirm passes the chosen method with a non-null assertion, so a method must be set
    // beforehand, either initially or by a tap.
    showAlertDialogWithButtons(
        onDismissRequest = {
            onDismiss()
        }, title = stringResource(ResourceIds.string.paymentMethodTitle), confirmButtonText = stringResource(ResourceIds.string.ok), onClickConfirmButton = {
            onSelect(selected!!)
        }, dismissButtonText = stringResource(Labels.cancel), onClickDismissButton = {
            onDismiss()
        }
    ) {
        // An option shows as checked when its method equals the locally chosen one, and a tap only
        // updates that local choice until confirm.
        RadioGroup(
            options = items.toImmutableList(), optionsText = {
                it.label
            }, isSelected = {
                it.method == selected
            }, onOptionSelected = {
                selected = it.method
            })
    }
}
