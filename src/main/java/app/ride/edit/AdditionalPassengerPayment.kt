/*
 * Renders a payment prompt for extra passengers: a header row with an icon and a localized label,
 * followed by a chargeable payment box. The box shows the given price and a plural description
 * driven by count. The caller passes price as UiText, which is resolved to a string during
 * composition. The PaymentMethod chosen in the box is handed back through onContinueClicked. This
 * composable keeps no state of its own.
 */
package app.ride.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources2.ResourceIds
import app.screen.R
import composables.pluralResource
import icons.Res
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import app.payment.model.PaymentMethod
import payment.PurchaseType
import paymentbox.ui.ButtonProperties
import paymentbox.ui.chargeablePaymentBox
import paymenticons.ic_payment_bubble_circled
import text.UiText

@Composable
fun AdditionalPassengerPaymentContent(
    price: UiText,
    count: Int,
    onContinueClicked: (paymentMethod: PaymentMethod) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Icon(
                Res.drawable.ic_payment_bubble_circled,
                contentDescription = "",
                modifier = Modifier.align(Alignment.CenterVertically)
            )

            Spacer(Modifier.width(8.dp))

            Text(
                text = stringResource(R.string.add_payment)
            )
        }

        // count is passed twice, once to pick the plural form and once as the format argument, so
        // for count = 2 the chosen string's placeholder is filled with 2. The button's isEnabled
        // lambda returns true, so the button is always enabled.
        chargeablePaymentBox(
            priceString = price.resolve(),
            description = pluralResource(R.plurals.plural_additional_passengers, count, arrayOf(count)),
            cardUseCaseGoal = PurchaseType.RIDE,
            showNonCardOnly = true,
            buttonProperties = ButtonProperties.RoundedButton(
                isEnabled = { true },
                text = UiText.fromResource(ResourceIds.button_booking)
            ),
            onContinueClicked = onContinueClicked,
            modifier = Modifier.padding(horizontal = 8.dp)
        )
    }
}
