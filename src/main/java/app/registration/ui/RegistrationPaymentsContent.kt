/*
 * Renders the payment step of registration as a vertically scrolling column: a radio group of
 * selectable payment methods, one row per add item, an optional retry button, then a bottom row
 * with skip and continue buttons. Every interaction becomes a ClickableText passed to
 * onViewClicked, so the caller decides what each click does and supplies the next Payments state.
 */
package app.registration.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import app.payment.ui.SelectableItem
import app.registration.R
import app.registration.ClickableText
import app.registration.ClickableText.ClickEvent
import app.registration.ScreenState
import app.resources.R as CommonR
import composables.RadioGroup
import composables.RoundedFilledButton
import composables.TextButton
import composables.list.ListItem
import kotlinx.collections.immutable.toImmutableList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import theme.buttonTextStyle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll

@Composable
internal fun RegistrationPaymentsContent(
    state: ScreenState.Ready.Content.Payments,
    onViewClicked: (ClickableText) -> Unit,
) {
    // Remembered so the scroll position survives recompositions when a new state arrives.
    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // An option is marked when its paymentMethod equals that of state.selectedItem; a null
        // selectedItem is compared as null, so no option with a non-null paymentMethod is marked.
        // Picking an option sends ClickEvent.Selected carrying that item.
        RadioGroup(
            options = state.selectableItems.toImmutableList(),
            optionsText = SelectableItem::name,
            isSelected = { it.paymentMethod == state.selectedItem?.paymentMethod },
            onOptionSelected = { onViewClicked(ClickEvent.Selected(it)) },
            modifier = Modifier.padding(top = 24.dp)
        )

        // Each add item becomes a full-width clickable row that sends the item's own clickEvent,
        // so which event fires is set by the state, not here.
        state.addItems.forEach { item ->
            ListItem(
                modifier = Modifier.fillMaxWidth().clickable { onViewClicked(item.clickEvent) },
                icon = item.iconRes,
                text = { Text(item.textRes.asString()) }
            )
        }

        // Takes the column's leftover height, placing the retry button and action row below it.
        Spacer(modifier = Modifier.weight(1f))

        // This flag controls only the retry button's visibility; a click sends ClearSelection.
        if (state.isClearSelectionButtonVisible) {
            TextButton(
                text = stringResource(R.string.retry_payment),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                onClick = {
                    onViewClicked(ClickEvent.ClearSelection)
                },
                style = buttonTextStyle
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
        ) {
            // Skip sends ClickableText.Navigation.NextStep rather than a ClickEvent.
            TextButton(
                text = stringResource(CommonR.string.skip),
                modifier = Modifier.padding(end = 16.dp),
                onClick = {
                    onViewClicked(ClickableText.Navigation.NextStep)
                },
                style = buttonTextStyle
            )

            // The label comes from state.buttonTitle, but a click always sends Continue,
            // whatever the label says.
            RoundedFilledButton(
                text = state.buttonTitle.asString(),
                onClick = {
                    onViewClicked(ClickEvent.Continue)
                },
            )
        }
    }
}
