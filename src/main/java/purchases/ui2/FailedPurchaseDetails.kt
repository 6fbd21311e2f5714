/*
 * Renders the detail sheet for a failed purchase. The sheet has a header with the item's title,
 * description, date and time, then a row of option buttons, a cost label and a payment box whose
 * pay button passes the chosen payment data back to the caller. Every action is handed up through
 * a callback, so the screen keeps no state of its own beyond one remembered lambda. The option row
 * is shown with the invoice button disabled and no receipts, and the details button appears only
 * when the item reports details.
 */
package purchases.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.persistentListOf
import paymentbox.ui.ButtonProperties
import paymentbox.ui.ChargeablePaymentBox
import app.payment.model.PaymentMethod as PaymentData
import payment.PurchaseType
import purchases.ui.R
import purchases.ui.TripItem
import theme.AppTheme
import text.UiText

internal object FailedPurchaseDetails {
    @Composable
    fun showContent(
        item: TripItem.Failed,
        onPayClicked: (PaymentData) -> Unit,
        onInvoiceClicked: () -> Unit,
        onCloseClicked: () -> Unit,
        onDetailsClicked: () -> Unit,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background)
                .navigationBarsPadding(),
        ) {
            DetailsHeader(item.title, item.description, item.date, item.time, onCloseClicked)
            Spacer(modifier = Modifier.height(16.dp))
            // Passing isEnabled false and an empty receipt list makes OptionButtons draw the
            // invoice button in the secondary color with no receipt buttons. takeIf yields null
            // when hasDetails is false, which removes the details button entirely.
            OptionButtons.showOptionButtons(
                isEnabled = false,
                onInvoiceClicked = onInvoiceClicked,
                receiptUrls = persistentListOf(),
                onDetailsClicked = onDetailsClicked.takeIf { item.hasDetails },
            )
            Text(
                text = stringResource(R.string.cost),
                modifier = Modifier.padding(start = 24.dp, top = 16.dp),
                color = AppTheme.colors.text,
                style = MaterialTheme.typography.subtitle2,
            )
            // The lambda given to the button's isEnabled is remembered, so the same instance
            // survives recompositions. It always answers true, so paying stays possible even
            // though the option row above is disabled.
            ChargeablePaymentBox(
                price = item.price.resolve(),
                subText = "",
                purchaseType = PurchaseType.FAILED_PAYMENTS,
                isEnabled = true,
                buttonProperties = ButtonProperties.RoundedButton(
                    isEnabled = remember { { true } },
                    text = UiText.fromResource(R.string.pay),
                ),
                onButtonClicked = onPayClicked,
                modifier = Modifier.padding(horizontal = 12.dp),
            )
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
