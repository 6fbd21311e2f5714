package app.tipping

import app.payment.model.PaymentMethod

/**
 * Each toString is written by hand, so renaming a property also means updating its string.
 */
sealed interface TippingDialogAction {

    data object OnCancelClicked : TippingDialogAction {
        override fun toString(): String = "OnCancelClicked"
    }

    data class OnPayClicked(val paymentMethod: PaymentMethod) : TippingDialogAction {
        override fun toString(): String = "OnPayClicked(paymentMethod=$paymentMethod)"
    }

    data class OnTipButtonClicked(val buttonType: TipChoice) : TippingDialogAction {
        override fun toString(): String = "OnTipButtonClicked(buttonType=$buttonType)"
    }

    /**
     * Carries the raw input text; nothing here parses or checks it.
     */
    data class OnCustomTipValueChanged(val value: String) : TippingDialogAction {
        override fun toString(): String = "OnCustomTipValueChanged(value=$value)"
    }

    data object OnCustomInputFocused : TippingDialogAction {
        override fun toString(): String = "OnCustomInputFocused"
    }
}
