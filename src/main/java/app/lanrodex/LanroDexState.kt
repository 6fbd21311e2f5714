package app.lanrodex

import app.payment.model.PaymentMethod
import java.time.Instant
import text.UiText

/** The personal discounts screen's state: loading, then the discounts on sale with the selected one. */
sealed class LanroDexState {
    data object LoadingState : LanroDexState()

    data class LoadedState(
        val discounts: List<DiscountItem>,
        val selected: DiscountItem?,
        val isPurchasing: Boolean,
    ) : LanroDexState()
}

/** What [PersonalDiscountContent] shows. */
sealed class ContentState {
    data object Loading : ContentState()

    data class Success(
        private val discounts: List<DiscountItem>,
        private val selectedItem: DiscountItem?,
        private val isPurchasing: Boolean,
    ) : ContentState() {
        fun items() = discounts
        fun selected() = selectedItem
        /** The payment box's sub text: the date the selected discount is valid from. */
        fun heading(): UiText = selectedItem?.dateText ?: UiText.Empty
        /** The buy button is on while a discount is selected and no purchase runs. */
        fun enabled() = selectedItem != null && !isPurchasing
    }
}

fun LanroDexState.toContentState(): ContentState = when (this) {
    LanroDexState.LoadingState -> ContentState.Loading
    is LanroDexState.LoadedState -> ContentState.Success(discounts, selected, isPurchasing)
}

/** A personal discount on sale: its price is the payment box's title, its description the card's top text. */
data class DiscountItem(
    val id: String,
    val code: String,
    val description: UiText,
    val price: UiText,
    val dateText: UiText?,
    val expiry: Instant?,
    val isRelativeToCreation: Boolean,
) {
    val title: UiText get() = price
    val subtitle: UiText get() = description

    /** The action of the valid-from text while this discount is shown. */
    fun onShown(onValidFromClick: () -> Unit): () -> Unit = onValidFromClick
}

/** What the user does on the personal discounts screen. */
sealed class EditAction {
    data class PaymentMethodSelected(val paymentMethod: PaymentMethod) : EditAction()
    data class DiscountSelected(val item: DiscountItem) : EditAction()
    data object LearnMore : EditAction()
}

/** The view model's one-off events: a purchase went through ([Orientation]), the list is to be refreshed ([RefreshEvent]). */
sealed interface AppCode
data object Orientation : AppCode
data object RefreshEvent : AppCode
