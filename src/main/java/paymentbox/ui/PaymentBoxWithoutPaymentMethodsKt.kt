/*
 * Renders a payment summary for the case where no payment method is chosen: a top row with a
 * button leading to the payment methods screen, an optional info button and the price, then a
 * sub-text line and an action button underneath. The navigation click looks up the hosting
 * activity from the composition's context and asks its map host to navigate. In inspection mode,
 * such as previews, that click does nothing. Whether the extra info button appears depends only on
 * the optional callback passed in.
 */
package paymentbox.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import chargeablebox.chargeableBox
import composables.ExtendedRoundedButton
import destinations.PaymentMethodsDestination
import navigation.MapHost

@Composable
fun PaymentBoxWithoutPaymentMethods(
    price: String,
    subText: String,
    buttonProperties: ButtonProperties,
    onInfoButtonClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // Read once here so the click lambda below captures plain values rather than reading
    // composition locals at click time.
    val context = LocalContext.current
    // True when rendered by tooling such as a preview, where there is no real activity host to
    // navigate with.
    val isInspectionMode = LocalInspectionMode.current

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier,
    ) {
        // The chargeable box modifier is applied before the full width, so it acts on the row as a
        // whole.
        TopContent(
            price = price,
            onInfoClick = {
                if (!isInspectionMode) {
                    // The safe calls make the click a no-op when no activity is found by walking
                    // up the context chain.
                    findNavigator(context)?.mapHost?.navigate(PaymentMethodsDestination)
                }
            },
            onInfoButtonClick = onInfoButtonClick,
            modifier = Modifier.chargeableBox().fillMaxWidth()
        )
        SubText(
            text = subText,
            modifier = Modifier.padding(vertical = 8.dp)
        )
        // The action button gets the caller's properties unchanged, with null passed as its second
        // argument.
        ActionButton(
            buttonProperties,
            null,
        )
    }
}

@Composable
private fun TopContent(
    price: String,
    onInfoClick: () -> Unit,
    onInfoButtonClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = modifier,
    ) {
        ExtendedRoundedButton(
            text = stringResource(R.string.payment_box_action),
            icon = Icons.Default.Info,
            enabled = true,
            onClick = onInfoClick
        )
        // A null callback leaves out the info button entirely, so the row holds only the
        // navigation button and the price.
        onInfoButtonClick?.let {
            InfoButton(onClick = it)
        }
        // Space-between arrangement pushes the price to the end of the row, and the end alignment
        // keeps its text right-aligned.
        Text(
            text = price,
            style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.Bold),
            textAlign = TextAlign.End,
        )
    }
}

// Walks up the context wrappers until the hosting activity is reached
private fun findNavigator(context: Context?): MapHost? = when (context) {
    is Activity -> context as MapHost
    is ContextWrapper -> findNavigator(context.baseContext)
    else -> null
}
