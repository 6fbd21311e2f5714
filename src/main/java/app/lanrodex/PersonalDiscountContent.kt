/*
 * Renders the personal discount screen from a ContentState: it shows nothing while loading, a
 * centred message when the discount list is empty, and otherwise a discount list above a payment
 * box. Every user action leaves through a single onClick callback as an EditAction, and each tap
 * logs an analytics event before it is forwarded. Errors arrive on a separate Flow and are shown
 * as indefinite snackbars with an action label.
 */
package app.lanrodex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.analytics.MenuPassesBuyCtaTap
import app.analytics.MenuPassesSelectedTap
import app.analytics.MenuPassesValidFromCtaTap
import app.resources.R as CommonR
import app.tracking.logEvent
import text.UiText
import kotlinx.collections.immutable.ImmutableList as Options
import kotlinx.collections.immutable.toImmutableList as asOptions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import paymentbox.ui.ButtonProperties
import app.payment.model.PaymentMethod
import payment.PurchaseType

@Composable
private fun Empty() {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Text(
            text = stringResource(R.string.personal_discounts_empty),
            style = MaterialTheme.typography.bodyLarge)
    }
}

@Composable
private fun Loading() {
    // Nothing is shown while loading.
}

@Composable
fun PersonalDiscountContent(
    state: ContentState,
    snackbarHostState: SnackbarHostState,
    errors: Flow<UiText>,
    onClick: (EditAction) -> Unit
) {
    // Any state other than Loading and Success draws nothing, as Loading does.
    when (state) {
        is ContentState.Loading -> Loading()
        is ContentState.Success -> {
            // With no items, the payment box is not composed at all, so no purchase can start.
            if (state.items().isEmpty()) {
                Empty()
            } else {
                LanroDex(
                    discounts = state.items().asOptions(),
                    selected = state.selected(),
                    heading = state.heading(),
                    enabled = state.enabled(),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onClick)
            }
        }
        else -> Unit  // ignore others.
    }

    // The context is read here, during composition, because the snackbar coroutine below cannot
    // read composition locals.
    val context = LocalContext.current

    // Keyed on Unit, so collection starts once when this enters composition and keeps the first
    // errors flow and context. collectLatest cancels a still-showing snackbar when a newer message
    // arrives, so only the latest error stays on screen.
    LaunchedEffect(Unit) {
        errors.collectLatest { message ->
            snackbarHostState.showSnackbar(
                message = message.asString(context),
                actionLabel = context.getString(CommonR.string.snackbar_action_label),
                duration = SnackbarDuration.Indefinite)
        }
    }
}

@Composable
private fun LanroDex(
    discounts: Options<DiscountItem>,
    selected: DiscountItem?,
    heading: UiText,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: (EditAction) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.personal_discounts_title),
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodyLarge
        )

        // weight(1f) gives the list the leftover height, keeping the payment box pinned below it.
        LazyColumn(
            modifier = Modifier.weight(1f)
        ) {
            populateDiscountList(discounts, selected, onClick)
        }

        val learnMoreClick = createLearnMoreClick(selected, onClick)
        // With no selection, the payment box gets an empty title.
        val title = selected?.title ?: UiText.Empty
        val titleText = title.asString()
        val subtitleText = heading.asString()
        // The payment method chosen in the box goes through onDiscountClick. The enabled flag is
        // read lazily through the isEnabled lambda.
        PaymentBox(
            titleText,
            subtitleText,
            PurchaseType.PERSONAL_DISCOUNT,
            true,
            ButtonProperties.RoundedButton(
                isEnabled = { enabled },
                modifier = Modifier.navigationBarsPadding()
            ),
            { onDiscountClick(onClick, it) },
            modifier = Modifier.padding(horizontal = 8.dp),
            onLearnMoreClick = learnMoreClick)
    }
}

/**
 * Logs the buy tap before forwarding the chosen payment method.
 */
private fun onDiscountClick(onClick: (EditAction) -> Unit, paymentMethod: PaymentMethod) {
    logEvent(MenuPassesBuyCtaTap)
    onClick(EditAction.PaymentMethodSelected(paymentMethod))
}

private fun LazyListScope.populateDiscountList(
    discounts: Options<DiscountItem>,
    selected: DiscountItem?,
    onClick: (EditAction) -> Unit
) {
    // Selection matches by id only, so a selected item with id 7 still highlights the card with id
    // 7 even if its other fields have changed.
    items(discounts) { item ->
        val isSelected = selected?.id == item.id
        // Only the selected card gets a description, built from its code and subtitle joined by a
        // space.
        ListItemMultiLineCard(
            title = item.code,
            isSelected = isSelected,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            bottomText = item.title.asString(),
            topText = item.subtitle.asString(),
            descriptionText = if (isSelected) stringResource(R.string.personal_discount_selected_description, "${item.code} ${item.subtitle.asString()}") else null,
            onClick = {
                logEvent(MenuPassesSelectedTap)
                onClick(EditAction.DiscountSelected(item))
            }
        )
    }
}

/**
 * Returns null when nothing is selected, so the payment box gets no learn-more handler.
 */
private fun createLearnMoreClick(
    discount: DiscountItem?,
    onClick: (EditAction) -> Unit
): (() -> Unit)? =
    if (discount != null) {
        // Runs during composition, so onShown is called on every recomposition of
        // LanroDex while a discount is selected, not just once.
        discount.onShown()
        { onLearnMoreClicked(onClick) }
    } else {
        null
    }

/**
 * Logs the valid-from tap, then asks the caller to show the LearnMore content.
 */
private fun onLearnMoreClicked(onClick: (EditAction) -> Unit) {
    logEvent(MenuPassesValidFromCtaTap)
    onClick(EditAction.LearnMore)
}
