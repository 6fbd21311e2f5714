package paymentitems

import text.UiText

/** A payment method offered for a choice: its [name], and what picking it does. */
class PaymentMethodItem(val name: UiText, val onClick: () -> Unit)
