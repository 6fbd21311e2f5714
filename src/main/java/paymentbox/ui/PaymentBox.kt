package paymentbox.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.payment.model.PaymentMethod
import app.payment3.PaymentGraph
import payment.PurchaseType
import payment.methods.BottomSheetContent
import payment.methods.createPaymentBox
import payment.methods.PaymentBoxState

/**
 * Price, the selected payment method (tap to change it), sub text and the action button. The
 * methods come from a payment box state holder made for [purchaseType]; [preselect] picks one up
 * front. The button sends the selected method, and is inactive while none is selected. Without methods it is
 * [PaymentBoxWithoutPaymentMethods].
 */
@Composable
fun PaymentBox(
    price: String,
    subText: String,
    purchaseType: PurchaseType,
    buttonProperties: ButtonProperties,
    preselect: Boolean,
    onButtonClicked: (PaymentMethod?) -> Unit,
    onSubTextClicked: (() -> Unit)?,
    onInfoClicked: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val content = remember(purchaseType, preselect) { createPaymentBox(purchaseType, preselect) }
    val state by content.state.collectAsState()
    val selected = (state as? PaymentBoxState.Content)?.selected
    // Without a method to pay with, the box leads to the payments overview, where one is added.
    if (state == PaymentBoxState.Empty) return PaymentBoxWithoutPaymentMethods(price, subText, buttonProperties, onInfoClicked, modifier)

    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.weight(1f)) { PaymentMethodPicker(state, content) }
            if (onInfoClicked != null) InfoButton(onClick = onInfoClicked)
            Text(
                text = price,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
            )
        }
        SubText(text = subText, modifier = Modifier.padding(vertical = 8.dp), onClick = onSubTextClicked)
        ActionButton(buttonProperties, selected?.let { { onButtonClicked(it.paymentMethod) } })
    }
}

// The selected method's text; a tap opens the list of methods to change it, the one picked kept as the last used.
@Composable
private fun PaymentMethodPicker(state: PaymentBoxState, content: BottomSheetContent) {
    var expanded by remember { mutableStateOf(false) }
    val methods = state as? PaymentBoxState.Content
    TextButton(onClick = { expanded = true }, enabled = methods != null) {
        Text(text = methods?.selected?.text?.resolve() ?: "")
    }
    DropdownMenu(expanded = expanded && methods != null, onDismissRequest = { expanded = false }) {
        methods?.paymentMethods?.forEach { info ->
            DropdownMenuItem(
                text = { Text(info.text.resolve()) },
                onClick = {
                    expanded = false
                    content.selectPaymentMethod(info)
                    // Kept as the last used method, so a box made again (the screen come back to, the next purchase) preselects it.
                    PaymentGraph.instance.getAccount().savePreferredPaymentMethod(info.paymentMethod)
                }
            )
        }
    }
}
