/*
 * Wraps PaymentBox for a purchase the user can be charged for. It greys the whole box out when it
 * is disabled and gives it its own background and padding. A button click reaches the caller only
 * with a non-null PaymentMethod.
 */
package paymentbox.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import theme.AppTheme
import app.payment.model.PaymentMethod
import payment.PurchaseType
import modifiers.disabledOverlay

@Composable
public fun ChargeablePaymentBox(
    price: String,
    subText: String,
    purchaseType: PurchaseType,
    isEnabled: Boolean,
    buttonProperties: ButtonProperties,
    onButtonClicked: (PaymentMethod) -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = AppTheme.colors.surface,
    onSubTextClicked: (() -> Unit)? = null,
    onInfoClicked: (() -> Unit)? = null,
) {
  // Arguments are positional and must follow PaymentBox's parameter order. In the modifier chain,
  // the overlay and background come before the padding, so they cover the padded area. The
  // caller's modifier is chained last, so it applies inside that padding.
  PaymentBox(
      price,
      subText,
      purchaseType,
      buttonProperties,
      true,
      { paymentMethod: PaymentMethod? ->
        requireNotNull(paymentMethod) { "PaymentMethod must not be null" }
        // Runs only after the check above has passed; a null method throws
        // IllegalArgumentException and never reaches the caller.
        onButtonClicked(paymentMethod)
      },
      onSubTextClicked,
      onInfoClicked,
      Modifier
          .disabledOverlay(isEnabled, AppTheme.colors.onSurfaceDisabled)
          .background(backgroundColor)
          .padding(top = 16.dp, bottom = 8.dp)
          .then(modifier)
  )
}
