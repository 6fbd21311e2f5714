/*
 * Renders a payment box: a row with the selected payment method as a button, an optional info
 * button and the price, then a sub text and an action button. Tapping the method button sets a
 * local flag that shows a selection dialog. Picking a method there reports it through
 * onPaymentMethodSelected, and the dialog closes. Which method is selected comes only from state,
 * so a new choice shows once the caller passes an updated state.
 */
package paymentbox.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import chargeablebox.chargeableBox
import composables.ExtendedRoundedButton
import payment.methods.PaymentMethods
import paymentbox.method.PaymentMethod
import text.resolveText

@Composable
public fun PaymentBoxWithPaymentMethods(
    state: PaymentMethods.Feature,
    price: String,
    subText: String,
    enabled: Boolean,
    buttonProperties: ButtonProperties,
    onButtonClicked: (MethodId?) -> Unit,
    onPaymentMethodSelected: (PaymentMethod?) -> Unit,
    onInfoClicked: (() -> Unit)?,
    onSubTextClicked: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    // Held with remember, not rememberSaveable, so the dialog closes again if this composition is
    // recreated.
    var showPaymentMethodSelectionDialog by remember {
        mutableStateOf(false)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The method button only opens the dialog and never reports a choice by itself; enabled =
        // false blocks the dialog from opening.
        TopContent(
            state = state,
            price = price,
            enabled = enabled,
            onButtonClick = { showPaymentMethodSelectionDialog = true },
            onInfoClick = onInfoClicked,
            modifier = Modifier
                .chargeableBox()
                .fillMaxWidth()
        )

        SubText(
            text = subText,
            modifier = Modifier.padding(vertical = 8.dp),
            onClick = onSubTextClicked,
        )

        // The method id passed on may be null, because onButtonClicked accepts MethodId?.
        ActionButton(
            properties = buttonProperties,
            onClick = { onButtonClicked(state.selectedPaymentMethod.id) },
        )
    }

    if (showPaymentMethodSelectionDialog) {
        // Emitted after the Column, so it adds no height to the box layout. A null result is not
        // passed on, but the dialog closes in either case.
        PaymentMethodSelectionDialog(
            paymentMethodSelections = state.paymentMethods.toOptions(),
            selectedPaymentMethod = state.selectedPaymentMethod,
            onPaymentMethodChanged = { paymentMethod ->
                paymentMethod?.let(onPaymentMethodSelected)
                showPaymentMethodSelectionDialog = false
            }
        )
    }
}

// Selected payment method button, optional info button and the price.
@Composable
private fun TopContent(
    state: PaymentMethods.Feature,
    price: String,
    enabled: Boolean,
    onButtonClick: () -> Unit,
    onInfoClick: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the button all width left over by the price and info button, and
        // wrapContentWidth(Start) keeps it at its natural size on the left. This pushes the price
        // to the right edge.
        ExtendedRoundedButton(
            text = resolveText(state.selectedPaymentMethod.title),
            icon = ImageVector.vectorResource(state.selectedPaymentMethod.icon),
            modifier = Modifier
                .weight(1f)
                .wrapContentWidth(Alignment.Start),
            enabled = enabled,
            onClick = onButtonClick
        )

        // With a null onInfoClick, no info button is drawn and no space is reserved for it.
        if (onInfoClick != null) {
            InfoButton(onClick = onInfoClick)
        }

        // The price is capped at 148dp wide and right-aligned, so a long price wraps inside that
        // width.
        Text(
            text = price,
            modifier = Modifier
                .wrapContentWidth(Alignment.End)
                .widthIn(max = 148.dp),
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.Bold)
        )
    }
}
