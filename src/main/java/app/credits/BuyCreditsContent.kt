/*
 * Renders the buy-credits screen: a scrollable list of credit items above a payment box, drawn
 * only when the view state is Ready, since Loading and Empty draw nothing here. Taps on an item or
 * on the pay button are first logged to tracking, then passed up through onViewClicked as a
 * CreditsBalanceMapper action. Two effects, each started once, collect the message and error flows
 * and show every event as an indefinite snackbar. For messages, onCreditsChanged is called first.
 */
package app.credits

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import app.analytics.CreditItemTapped
import app.analytics.CreditPackageTapped
import app.tracking.TrackingEvents
import composables.list.ListItemMultiLineCard
import flow.collectEvents
import kotlinx.coroutines.flow.Flow
import app.payment.model.PaymentMethod
import payment.PurchaseType
import paymentbox.ui.ButtonProperties
import paymentbox.ui.ChargeablePaymentBox
import text.UiText

@Composable
fun BuyCreditsContent(
    viewState: ViewState,
    snackbarHostState: SnackbarHostState,
    messages: Flow<UiText>,
    errors: Flow<UiText>,
    onViewClicked: (CreditsBalanceMapper) -> Unit,
    onCreditsChanged: () -> Unit,
) {
    // The context is read during composition so the suspended effects below can resolve UiText and
    // string resources outside a composable scope.
    val context = LocalContext.current

    when (viewState) {
        ViewState.Loading,
        ViewState.Empty,
        -> Unit

        is ViewState.Ready -> CreditsReadyContent(viewState, onViewClicked)
    }

    // Keyed on Unit, this runs once while the screen is in composition and is not restarted if a
    // different messages flow is passed later. It is cancelled when the composable leaves.
    LaunchedEffect(Unit) {
        messages.collectEvents { message ->
            BuyCreditsSnackbarEffect(
                message = message,
                onCreditsChanged = onCreditsChanged,
                snackbarHostState = snackbarHostState,
                context = context,
            )
        }
    }

    // This is a separate coroutine from the message collector, so the errors flow is collected
    // independently of messages.
    LaunchedEffect(Unit) {
        errors.collectEvents { error ->
            BuyCreditsLogEffect(
                coroutineScope = this,
                price = error,
                snackbarHostState = snackbarHostState,
                context = context,
            )
        }
    }
}

@Composable
private fun CreditsReadyContent(
    viewState: ViewState.Ready,
    onViewClicked: (CreditsBalanceMapper) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
        ) {
            // Each card clears its child semantics and sets only the resolved contentDescription,
            // so accessibility services read one label per card instead of the title and subtitle
            // separately.
            viewState.items.forEach { item ->
                val itemDescription = item.contentDescription.resolve()
                val itemModifier = Modifier
                    .padding(vertical = 4.dp)
                    .clearAndSetSemantics {
                        contentDescription = itemDescription
                    }
                ListItemMultiLineCard(
                    title = item.valueText.resolve(),
                    onClick = { onItemClicked(onViewClicked, item) },
                    selected = item.isSelected,
                    onClickLabel = stringResource(Item.openAction),
                    subtitle = item.costText.resolve(),
                    modifier = itemModifier,
                )
            }
        }
        // Weight 1f takes the leftover height of the outer Column, which pushes the payment box to
        // the bottom when the list is short.
        Spacer(
            modifier = Modifier
                .weight(1f),
        )
        // The box itself is passed isEnabled = true. Whether the button can be pressed comes from
        // the lambda reading viewState.isBuyEnabled. A click hands a PaymentMethod on to
        // onPackageClicked.
        ChargeablePaymentBox(
            price = viewState.price.resolve(),
            subText = "",
            purchaseType = PurchaseType.SERVICE_CREDITS,
            isEnabled = true,
            buttonProperties = ButtonProperties.RoundedButton(
                isEnabled = { isBuyButtonEnabled(viewState) },
                modifier = Modifier.navigationBarsPadding(),
            ),
            onButtonClicked = {
                onPackageClicked(onViewClicked, it)
            },
            modifier = Modifier.padding(horizontal = 8.dp),
        )
    }
}

private fun isBuyButtonEnabled(viewState: ViewState.Ready): Boolean {
    return viewState.isBuyEnabled
}

private fun onPackageClicked(
    onViewClicked: (CreditsBalanceMapper) -> Unit,
    paymentMethod: PaymentMethod,
) {
    // Logs the tap, then wraps the chosen payment method in a CreditPackageAction for the caller.
    TrackingEvents.logEvent(CreditPackageTapped)
    onViewClicked(CreditsBalanceMapper.CreditPackageAction(paymentMethod))
}

private fun onItemClicked(
    onViewClicked: (CreditsBalanceMapper) -> Unit,
    item: ViewState.Ready.CreditsItem,
) {
    // Each item carries its own prebuilt CreditItemAction in onPressed, which is forwarded
    // unchanged after logging.
    TrackingEvents.logEvent(CreditItemTapped)
    onViewClicked(item.onPressed)
}
