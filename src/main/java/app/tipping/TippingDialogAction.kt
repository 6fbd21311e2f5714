/*
 * Defines the events the tipping dialog reports: cancel, pay with a chosen payment method, pick a
 * fixed tip, edit the custom tip text and focus the custom input. Each case writes its own
 * toString, and a TippingActionListener receives them.
 */
package app.tipping

import app.payment.model.PaymentMethod

sealed interface TippingDialogAction {

    data object CancelClicked : TippingDialogAction {
        override fun toString(): String = "CancelClicked"
    }

    data class PayClicked(val paymentMethod: PaymentMethod) : TippingDialogAction {
        override fun toString(): String = "PayClicked(paymentMethod=$paymentMethod)"
    }

    data class TipButtonClicked(val buttonType: TipChoice) : TippingDialogAction {
        override fun toString(): String = "TipButtonClicked(buttonType=$buttonType)"
    }

    data class CustomTipValueChanged(val value: String) : TippingDialogAction {
        override fun toString(): String = "CustomTipValueChanged(value=$value)"
    }

    data object CustomInputFocused : TippingDialogAction {
        override fun toString(): String = "CustomInputFocused"
    }
}

/** Takes the tipping dialog's actions. */
typealias TippingActionListener = (TippingDialogAction) -> Unit
