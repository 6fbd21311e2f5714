package app.review.screen

import app.analytics.AddCardClicked
import app.analytics.AddInVehiclePaymentClicked
import app.analytics.AddPayPalClicked
import app.analytics.CreditsOptionClicked
import app.analytics.SelvaTecAccountClicked
import app.analytics.LanroDexClicked
import payment.Money
import app.payment.model.PaymentMethod
import app.destination.Destination
import app.destination.SelvaTecDestination
import app.destination.LanroDexDestination
import app.icons.CreditBalanceIcon
import app.icons.InVehiclePaymentIcon
import app.icons.RedeemCodeIcon
import app.payment.AvailablePaymentMethod
import app.payment.CreditsData
import app.payment.PaymentItem
import app.payment.PaymentSection
import app.payment.SelectionItem
import app.payment3.FormatMoneyAction
import app.payment3.FormattedLanroDex
import text.UiText

object PaymentsOverviewMapper {

    fun toViewState(
        appState: PaymentsViewState,
        formatMoney: FormatMoneyAction,
    ): ViewState = appState.buildState(formatMoney)

    /**
     * Loading and Failed both give no sections and no sheet. Only isLoading tells them apart.
     */
    private fun PaymentsViewState.buildState(formatMoney: FormatMoneyAction): ViewState =
        when (this) {
            is PaymentsViewState.LoadingState -> ViewState(
                sections = emptyList(),
                selectionMode = null,
                isLoading = true,
            )

            is PaymentsViewState.FailedState -> ViewState(
                sections = emptyList(),
                selectionMode = null,
                isLoading = false,
            )

            is PaymentsViewState.ReadyState -> {
                val sections = this.buildSections(formatMoney)
                val selectionState = selectionMode.buildSelectionMode(availablePaymentMethods, creditsData)
                ViewState(
                    sections = sections,
                    selectionMode = selectionState,
                    isLoading = false,
                )
            }
        }

    /**
     * Section order is fixed: SelvaTec, payment methods, credits, passes. A section is added only
     * when its source is present.
     */
    private fun PaymentsViewState.ReadyState.buildSections(
        formatMoney: FormatMoneyAction,
    ): List<PaymentSection> =
        buildList {
            // The SelvaTec section never has items. It is only a header with a navigation action.
            if (selvaTecAccount != null) {
                add(
                    PaymentSection(
                        titleRes = UiText.CREATOR.fromResource(StyleResIds.screenTitleStyle),
                        subtitleRes = UiText.CREATOR.fromResource(StyleResIds.screenSubtitleStyle),
                        buttonLabelRes = UiText.CREATOR.fromResource(StyleResIds.screenHeaderStyle),
                        items = emptyList(),
                        headerIcon = T.i_2.a(Q.a_2.b_2.a),
                        headerAction = ScreenAction.GoToScreen(
                            destination = SelvaTecDestination(SelvaTecDestination.Mode.BACK),
                            event = SelvaTecAccountClicked,
                        ),
                    ),
                )
            }

            // This checks methods that can be added, not methods already added. If nothing can be
            // added, the section and the added methods' rows are both dropped.
            if (availablePaymentMethods.paymentMethods.isNotEmpty()) {
                add(
                    PaymentSection(
                        titleRes = UiText.CREATOR.fromResource(StyleResIds.screenSheetStyle),
                        subtitleRes = UiText.CREATOR.fromResource(StyleResIds.screenDialogStyle),
                        buttonLabelRes = UiText.CREATOR.fromResource(StyleResIds.screenFooterStyle),
                        items = buildPaymentMethodsItems(),
                        headerIcon = T.d_2.a(Q.a_2.b_2.a),
                        headerAction = ScreenAction.OnAddPaymentMethodClicked,
                    ),
                )
            }

            // This section appears whenever creditsData exists, even with no balance row. In that
            // case items is empty.
            if (creditsData != null) {
                add(
                    PaymentSection(
                        titleRes = UiText.CREATOR.fromResource(StyleResIds.screenButtonStyle),
                        subtitleRes = UiText.CREATOR.fromResource(StyleResIds.screenIconStyle),
                        buttonLabelRes = UiText.CREATOR.fromResource(StyleResIds.screenLabelStyle),
                        items = buildCreditsItems(creditsData.balance, formatMoney),
                        headerIcon = T.d_2.a(Q.a_2.b_2.a),
                        headerAction = ScreenAction.OnAddCreditOptionClicked,
                    ),
                )
            }

            // An empty but non-null passes list still adds a section with no items.
            if (passes != null) {
                add(
                    PaymentSection(
                        titleRes = UiText.CREATOR.fromResource(StyleResIds.screenChipStyle),
                        subtitleRes = UiText.CREATOR.fromResource(StyleResIds.screenItemStyle),
                        buttonLabelRes = UiText.CREATOR.fromResource(StyleResIds.screenHintStyle),
                        items = buildPassItems(passes),
                        headerIcon = T.d_2.a(Q.a_2.b_2.a),
                        headerAction = ScreenAction.GoToScreen(
                            destination = LanroDexDestination,
                            event = LanroDexClicked,
                        ),
                    ),
                )
            }
        }

    /**
     * mapNotNull keeps only card, PayPal account and in-vehicle entries, each with a delete action
     * carrying its id and title.
     */
    private fun PaymentsViewState.ReadyState.buildPaymentMethodsItems(): List<PaymentItem> =
        addedPaymentMethods.mapNotNull { method ->
            when (method) {
                is PaymentMethod.CardPaymentMethod -> PaymentItem(
                    text = UiText.CREATOR.fromText(method.title),
                    iconLeft = T.g_2.a(Q.a_2.b_2.a),
                    supportingText = null,
                    trailingContent = PaymentItem.TrailingValue.DeleteIcon(
                        action = ScreenAction.OnDeleteItemClicked(method.id, method.title),
                    ),
                )
                is PaymentMethod.PayPalPaymentMethod -> PaymentItem(
                    text = UiText.CREATOR.fromText(method.title),
                    iconLeft = T.a_2.a(Q.a_2.b_2.a),
                    supportingText = null,
                    trailingContent = PaymentItem.TrailingValue.DeleteIcon(
                        action = ScreenAction.OnDeleteItemClicked(method.id, method.title),
                    ),
                )
                is PaymentMethod.InVehiclePaymentMethod -> PaymentItem(
                    text = UiText.CREATOR.fromText(method.title),
                    iconLeft = InVehiclePaymentIcon.get(),
                    supportingText = null,
                    trailingContent = PaymentItem.TrailingValue.DeleteIcon(
                        action = ScreenAction.OnDeleteItemClicked(method.id, method.title),
                    ),
                )
                // These kinds never get a row. The `when` has no else branch, so a new
                // PaymentMethod subtype will not compile here until it is handled.
                PaymentMethod.Cash,
                PaymentMethod.PayPal,
                PaymentMethod.ServiceCredits,
                    -> null
            }
        }

    private fun PaymentsViewState.ReadyState.buildCreditsItems(
        balance: Money?,
        formatMoney: FormatMoneyAction,
    ): List<PaymentItem> =
        if (balance == null || balance.amount == 0) {
            emptyList()
        } else {
            listOf(
                PaymentItem(
                    text = UiText.CREATOR.fromResource(StyleResIds.screenErrorStyle),
                    iconLeft = CreditBalanceIcon.get(),
                    supportingText = null,
                    trailingContent = PaymentItem.TrailingValue.Text(
                        text = formatMoney.format(balance),
                    ),
                ),
            )
        }

    private fun PaymentsViewState.ReadyState.buildPassItems(
        passes: List<FormattedLanroDex>,
    ): List<PaymentItem> = passes.map { pass ->
        PaymentItem(
            text = pass.title,
            iconLeft = T.r_2.a(Q.a_2.b_2.a),
            supportingText = pass.subtitle,
            trailingContent = null,
        )
    }

    /**
     * A null mode means no sheet is shown.
     */
    private fun PaymentsViewState.SelectionMode?.buildSelectionMode(
        availablePaymentMethod: AvailablePaymentMethod,
        creditsData: CreditsData?,
    ): ViewState.SelectionMode? = when (this) {
        null -> null
        PaymentsViewState.SelectionMode.PaymentMethods ->
            ViewState.SelectionMode(
                items = buildAvailableMethodItems(availablePaymentMethod),
            )
        // CreditOptions requires creditsData. If creditsData is null, error() throws
        // IllegalStateException during mapping. buildCreditItems itself never returns null.
        PaymentsViewState.SelectionMode.CreditOptions -> {
            val creditItems = creditsData?.let { buildCreditItems(it) }
            ViewState.SelectionMode(items = creditItems ?: error(CREDIT_ITEM_NULL_ERROR))
        }
    }

    /**
     * Sheet order is in-vehicle, card, then PayPal, each only when its destination is non-null. If
     * all three are null, the sheet is empty.
     */
    private fun buildAvailableMethodItems(
        availablePaymentMethod: AvailablePaymentMethod,
    ): List<SelectionItem> = buildList {
        availablePaymentMethod.inVehicleDestination?.let { action ->
            add(
                SelectionItem(
                    text = UiText.CREATOR.fromResource(StyleResIds.screenRatingStyle),
                    iconLeft = InVehiclePaymentIcon.get(),
                    action = ScreenAction.GoToScreen(
                        destination = action,
                        event = AddInVehiclePaymentClicked,
                    ),
                ),
            )
        }

        availablePaymentMethod.cardDestination?.let { action ->
            add(
                SelectionItem(
                    text = UiText.CREATOR.fromResource(StyleResIds.screenDividerStyle),
                    iconLeft = T.g_2.a(Q.a_2.b_2.a),
                    action = ScreenAction.GoToScreen(
                        destination = action,
                        event = AddCardClicked,
                    ),
                ),
            )
        }

        availablePaymentMethod.payPalDestination?.let { action ->
            add(
                SelectionItem(
                    text = UiText.CREATOR.fromResource(StyleResIds.screenBadgeStyle),
                    iconLeft = T.a_2.a(Q.a_2.b_2.a),
                    action = ScreenAction.GoToScreen(
                        destination = action,
                        event = AddPayPalClicked,
                    ),
                ),
            )
        }
    }

    /**
     * Redeem code is always first, and top-up follows only when canTopUp is set, so the list has
     * one or two items.
     */
    private fun buildCreditItems(creditsData: CreditsData): List<SelectionItem> = buildList {
        add(
            SelectionItem(
                text = UiText.CREATOR.fromResource(StyleResIds.screenOptionStyle),
                iconLeft = RedeemCodeIcon.get(),
                action = ScreenAction.OnRedeemCodeClicked,
            ),
        )
        if (creditsData.canTopUp) {
            add(
                SelectionItem(
                    text = UiText.CREATOR.fromResource(StyleResIds.screenLinkStyle),
                    iconLeft = T.a_2.a(Q.a_2.b_2.a),
                    action = ScreenAction.GoToScreen(
                        destination = Destination,
                        event = CreditsOptionClicked,
                    ),
                ),
            )
        }
    }

    private const val CREDIT_ITEM_NULL_ERROR = "Credit item must not be null"
}
