package app.lanrodex

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.payment.model.PaymentMethod
import paymentbox.ui.ButtonProperties
import payment.PurchaseType

/**
 * The discounts screen's shape of the payment box: the button buys with the selected method, and
 * the sub text (the valid-from date) opens its chooser.
 */
@Composable
fun PaymentBox(
    price: String,
    subText: String,
    purchaseType: PurchaseType,
    preselect: Boolean,
    buttonProperties: ButtonProperties,
    onButtonClicked: (PaymentMethod) -> Unit,
    modifier: Modifier = Modifier,
    onLearnMoreClick: (() -> Unit)?,
) = paymentbox.ui.PaymentBox(
    price, subText, purchaseType, buttonProperties, preselect,
    onButtonClicked = { it?.let(onButtonClicked) },
    onSubTextClicked = onLearnMoreClick,
    onInfoClicked = null,
    modifier = modifier,
)

/** A discount's card: its code, its description on top, its price below and, while selected, what is chosen. */
@Composable
fun ListItemMultiLineCard(
    title: String,
    isSelected: Boolean,
    modifier: Modifier,
    bottomText: String,
    topText: String,
    descriptionText: String?,
    onClick: () -> Unit,
) = composables.list.ListItemMultiLineCard(
    title = title,
    selected = isSelected,
    modifier = modifier,
    trailingText = bottomText,
    subtitle = descriptionText ?: topText,
    onClick = onClick,
)
