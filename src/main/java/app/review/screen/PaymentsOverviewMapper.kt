/*
 * Turns the payments state held by the view model into the ViewState drawn by the screen. Loading
 * and failed states become empty lists, while a ready state is expanded into up to four sections
 * and an optional selection sheet. Each section, row and sheet entry carries the ScreenAction that
 * the fragment later handles, with titles taken from resources or from the method's own text.
 * Money is formatted only through the FormatMoneyAction passed in, which is threaded from
 * toViewState down to the credits row.
 */
package app.review.screen

import app.analytics.AddCardClicked
import app.analytics.AddInVehiclePaymentClicked
import app.analytics.AddPayPalClicked
import app.analytics.CreditsOptionClicked
import app.analytics.SelvaTecAccountClicked
import app.analytics.LanroDexClicked
import payment.Money
import app.payment.model.PaymentMethod
import app.destination.Credits
import app.destination.LanroDex
import app.destination.PayAccount
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Redeem
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.Payment
import app.payment.AvailablePaymentMethod
import app.payment.CreditsData
import app.payment.PaymentItem
import app.payment.PaymentSection
import app.payment.SelectionItem
import app.payment3.FormatMoneyAction
import app.payment3.FormattedLanroDex
import text.UiText

object PaymentsOverviewMapper {

    /**
     * The only public entry point. formatMoney is used only when a ready state has credits data
     * with a non-null, non-zero balance.
     */
    fun toViewState(
        appState: PaymentsViewState,
        formatMoney: FormatMoneyAction,
    ): ViewState = appState.buildState(formatMoney)

    /**
     * Loading and Failed both give no sections and no selection mode and differ only in isLoading,
     * so a failed load shows as an empty screen that is not loading. Only ReadyState can produce a
     * selection sheet.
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
                // selectionMode here is the ready state's own field. The sheet is built from the
                // same availablePaymentMethods and creditsData as the sections, so within one call
                // both reflect one snapshot.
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
                // Example: a ready state with an account and no other data yields exactly this one
                // section, with accountId carried into the PayAccount destination.
                add(
                    PaymentSection(
                        title = UiText.CREATOR.fromResource(StyleResIds.screenTitleStyle),
                        emptyStateText = UiText.CREATOR.fromResource(StyleResIds.screenSubtitleStyle),
                        buttonText = UiText.CREATOR.fromResource(StyleResIds.screenHeaderStyle),
                        items = emptyList(),
                        buttonIcon = Icons.Filled.AccountBalance,
                        onButtonClicked = ScreenAction.GoToScreen(
                            destination = PayAccount(selvaTecAccount.accountId),
                            analyticsEvent = SelvaTecAccountClicked,
                        ),
                    ),
                )
            }

            // The section is shown when a method can be added or when added methods have rows.
            val paymentMethodsItems = buildPaymentMethodsItems()
            // Example: with every destination null and only Cash among the added methods,
            // mapNotNull yields no rows and the section is left out. A single non-null destination
            // is enough to show it with an empty item list.
            if (availablePaymentMethods.destinations.any { it != null } || paymentMethodsItems.isNotEmpty()) {
                add(
                    PaymentSection(
                        title = UiText.CREATOR.fromResource(StyleResIds.screenSheetStyle),
                        emptyStateText = UiText.CREATOR.fromResource(StyleResIds.screenDialogStyle),
                        buttonText = UiText.CREATOR.fromResource(StyleResIds.screenFooterStyle),
                        items = paymentMethodsItems,
                        buttonIcon = Icons.Filled.Add,
                        onButtonClicked = ScreenAction.OnAddPaymentMethodClicked,
                    ),
                )
            }

            // Added whenever credits data exists, even when buildCreditsItems returns no row for a
            // null or zero balance; the section then has an empty item list.
            if (creditsData != null) {
                add(
                    PaymentSection(
                        title = UiText.CREATOR.fromResource(StyleResIds.screenButtonStyle),
                        emptyStateText = UiText.CREATOR.fromResource(StyleResIds.screenIconStyle),
                        buttonText = UiText.CREATOR.fromResource(StyleResIds.screenLabelStyle),
                        items = buildCreditsItems(creditsData.balance, formatMoney),
                        buttonIcon = Icons.Filled.Add,
                        onButtonClicked = ScreenAction.OnAddCreditOptionClicked,
                    ),
                )
            }

            // A non-null but empty passes list still adds the section with no items; only null
            // leaves it out.
            if (passes != null) {
                add(
                    PaymentSection(
                        title = UiText.CREATOR.fromResource(StyleResIds.screenChipStyle),
                        emptyStateText = UiText.CREATOR.fromResource(StyleResIds.screenItemStyle),
                        buttonText = UiText.CREATOR.fromResource(StyleResIds.screenHintStyle),
                        items = buildPassItems(passes),
                        buttonIcon = Icons.Filled.Add,
                        onButtonClicked = ScreenAction.GoToScreen(
                            destination = LanroDex,
                            analyticsEvent = LanroDexClicked,
                        ),
                    ),
                )
            }
        }

    /**
     * mapNotNull keeps only card, PayPal account and SEPA debit entries, each with a delete action
     * carrying its id and title.
     */
    private fun PaymentsViewState.ReadyState.buildPaymentMethodsItems(): List<PaymentItem> =
        addedPaymentMethods.mapNotNull { method ->
            when (method) {
                is PaymentMethod.CardPaymentMethod -> PaymentItem(
                    title = UiText.CREATOR.fromText(method.label),
                    icon = Icons.Filled.CreditCard,
                    subtitle = null,
                    trailingValue = PaymentItem.TrailingValue.DeleteIcon(
                        clickEvent = ScreenAction.OnDeleteItemClicked(method.id, method.label),
                    ),
                )
                is PaymentMethod.PayPalPaymentMethod -> PaymentItem(
                    title = UiText.CREATOR.fromText(method.email),
                    icon = Icons.Filled.Payment,
                    subtitle = null,
                    trailingValue = PaymentItem.TrailingValue.DeleteIcon(
                        clickEvent = ScreenAction.OnDeleteItemClicked(method.id, method.email),
                    ),
                )
                // A SEPA debit account, with the add sheet's SEPA icon.
                is PaymentMethod.PayPal -> PaymentItem(
                    title = UiText.CREATOR.fromText(method.iban),
                    icon = Icons.Filled.DirectionsCar,
                    subtitle = null,
                    trailingValue = PaymentItem.TrailingValue.DeleteIcon(
                        clickEvent = ScreenAction.OnDeleteItemClicked(method.id, method.iban),
                    ),
                )
                // Cash, in-vehicle and service-credit methods get no row and no delete action.
                // Because this when is an expression with no else branch, a new PaymentMethod
                // subtype will not compile until it is handled here.
                PaymentMethod.Cash,
                PaymentMethod.InVehiclePaymentMethod,
                PaymentMethod.ServiceCredits,
                    -> null
            }
        }

    /**
     * Example: a null balance or an amount of 0 gives an empty list, while an amount of 250 gives
     * one row whose trailing text is formatMoney.format(balance). A negative amount is not zero,
     * so it also gets a row.
     */
    private fun PaymentsViewState.ReadyState.buildCreditsItems(
        balance: Money?,
        formatMoney: FormatMoneyAction,
    ): List<PaymentItem> =
        if (balance == null || balance.amount == 0) {
            emptyList()
        } else {
            listOf(
                PaymentItem(
                    title = UiText.CREATOR.fromResource(StyleResIds.screenErrorStyle),
                    icon = Icons.Filled.AccountBalanceWallet,
                    subtitle = null,
                    trailingValue = PaymentItem.TrailingValue.Text(
                        value = formatMoney.format(balance),
                    ),
                ),
            )
        }

    /**
     * Maps each pass to one row in list order, using its title and subtitle as they are, with no
     * trailing value.
     */
    private fun PaymentsViewState.ReadyState.buildPassItems(
        passes: List<FormattedLanroDex>,
    ): List<PaymentItem> = passes.map { pass ->
        PaymentItem(
            title = pass.title,
            icon = Icons.Filled.ConfirmationNumber,
            subtitle = pass.subtitle,
            trailingValue = null,
        )
    }

    /**
     * Declared on a nullable mode so that a ready state without a sheet maps straight to null.
     */
    private fun PaymentsViewState.SelectionMode?.buildSelectionMode(
        availablePaymentMethod: AvailablePaymentMethod,
        creditsData: CreditsData?,
    ): ViewState.SelectionMode? = when (this) {
        null -> null
        // The sheet can be empty: when all three destinations are null, buildAvailableMethodItems
        // returns no entries.
        PaymentsViewState.SelectionMode.PaymentMethods ->
            ViewState.SelectionMode(
                items = buildAvailableMethodItems(availablePaymentMethod),
            )
        PaymentsViewState.SelectionMode.CreditOptions -> {
            val creditItems = creditsData?.let { buildCreditItems(it) }
            // creditItems is null only when creditsData is null, because buildCreditItems always
            // returns at least the redeem entry. CreditOptions without credits data therefore
            // throws IllegalStateException through error(), so this mode must be set only while
            // creditsData is present.
            ViewState.SelectionMode(items = creditItems ?: error(CREDIT_ITEM_NULL_ERROR))
        }
    }

    /**
     * Entries keep a fixed order of SEPA, card, then PayPal, each added only when its destination
     * is non-null. Each destination goes unchanged into a GoToScreen action with its own analytics
     * event.
     */
    private fun buildAvailableMethodItems(
        availablePaymentMethod: AvailablePaymentMethod,
    ): List<SelectionItem> = buildList {
        availablePaymentMethod.sepaDestination?.let { action ->
            add(
                SelectionItem(
                    title = UiText.CREATOR.fromResource(StyleResIds.screenRatingStyle),
                    icon = Icons.Filled.DirectionsCar,
                    clickEvent = ScreenAction.GoToScreen(
                        destination = action,
                        analyticsEvent = AddInVehiclePaymentClicked,
                    ),
                ),
            )
        }

        availablePaymentMethod.cardsDestination?.let { action ->
            add(
                SelectionItem(
                    title = UiText.CREATOR.fromResource(StyleResIds.screenDividerStyle),
                    icon = Icons.Filled.CreditCard,
                    clickEvent = ScreenAction.GoToScreen(
                        destination = action,
                        analyticsEvent = AddCardClicked,
                    ),
                ),
            )
        }

        availablePaymentMethod.paypalDestination?.let { action ->
            add(
                SelectionItem(
                    title = UiText.CREATOR.fromResource(StyleResIds.screenBadgeStyle),
                    icon = Icons.Filled.Payment,
                    clickEvent = ScreenAction.GoToScreen(
                        destination = action,
                        analyticsEvent = AddPayPalClicked,
                    ),
                ),
            )
        }
    }

    /**
     * The redeem entry is always first and does not depend on creditsData. The entry for the
     * Credits destination follows only when hasPackages is true, so the list holds one or two
     * entries.
     */
    private fun buildCreditItems(creditsData: CreditsData): List<SelectionItem> = buildList {
        add(
            SelectionItem(
                title = UiText.CREATOR.fromResource(StyleResIds.screenOptionStyle),
                icon = Icons.Filled.Redeem,
                clickEvent = ScreenAction.OnRedeemCodeClicked,
            ),
        )
        if (creditsData.hasPackages) {
            add(
                SelectionItem(
                    title = UiText.CREATOR.fromResource(StyleResIds.screenLinkStyle),
                    icon = Icons.Filled.Payment,
                    clickEvent = ScreenAction.GoToScreen(
                        destination = Credits,
                        analyticsEvent = CreditsOptionClicked,
                    ),
                ),
            )
        }
    }

    /**
     * Message of the IllegalStateException thrown from buildSelectionMode.
     */
    private const val CREDIT_ITEM_NULL_ERROR = "Credit item must not be null"
}
