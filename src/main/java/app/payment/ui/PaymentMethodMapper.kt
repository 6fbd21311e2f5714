/*
 * Builds the payments section from the onboarding payment state. Every available method type
 * becomes an "add" item with text, icon and click event. Already added methods become selectable
 * items named by the caller's format function. The selected item controls whether the clear button
 * is visible and which button title is shown.
 */
package app.payment.ui

import app.registration.ClickableText.ClickEvent
import app.registration.OnboardingState.Ready.ReadyContent.Payments
import app.resources2.ResourceIds
import app.registration.ScreenState.Ready.Content
import common.CommonStrings
import design.PaymentMethodIcon
import icons.PaymentMethodIcons
import app.payment.model.PaymentMethod
import app.payment.model.PaymentMethod.PaymentMethodType
import text.UiText

/**
 * Only card, SEPA debit and PayPal produce an item; any other type maps to null.
 */
private fun toPaymentMethodModel(type: PaymentMethodType) = when (type) {
    PaymentMethodType.CARD ->
        AddPaymentMethodItem(
            textRes = UiText.resource(CommonStrings.card),
            iconRes = PaymentMethodIcon.card,
            clickEvent = ClickEvent.CreditCard
        )

    PaymentMethodType.SEPA_DEBIT ->
        AddPaymentMethodItem(
            textRes = UiText.resource(CommonStrings.sepaDebit),
            iconRes = PaymentMethodIcons.sepaDebit,
            clickEvent = ClickEvent.Sepa
        )

    PaymentMethodType.PAYPAL ->
        AddPaymentMethodItem(
            textRes = UiText.resource(CommonStrings.payPal),
            iconRes = PaymentMethodIcons.payPal,
            clickEvent = ClickEvent.Paypal
        )

    else -> null
}

/**
 * Null results are dropped, and the remaining items keep the input order.
 */
private fun toPaymentMethodModels(list: List<PaymentMethodType>): List<AddPaymentMethodItem> =
    list.mapNotNull {
        toPaymentMethodModel(it)
    }

/**
 * A non-null selectedItem makes the clear button visible and uses the "selected" title; otherwise
 * the "no payment method selected" title is shown.
 */
internal fun Payments.toSelectableSection(
    format: (PaymentMethod) -> UiText
): Content.Payments =
    Content.Payments(
        addItems = toPaymentMethodModels(allPaymentMethods),
        selectableItems = toSelectableItems(
            paymentMethods = addedPaymentMethods,
            format = format
        ),
        selectedItem = selectedItem,
        isClearSelectionButtonVisible = selectedItem != null,
        buttonTitle = selectedItem
            ?.let { UiText.resource(CommonStrings.paymentMethodSelected) }
            ?: UiText.resource(ResourceIds.noPaymentMethodSelected)
    )

/**
 * Produces one item per added method, in the same order, calling format once for each.
 */
private fun toSelectableItems(
    paymentMethods: List<PaymentMethod>,
    format: (PaymentMethod) -> UiText
): List<SelectableItem> =
    paymentMethods.map { paymentMethod ->
        SelectableItem(
            name = format(paymentMethod),
            paymentMethod = paymentMethod
        )
    }
