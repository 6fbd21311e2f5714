package app.lanrodex

import app.payment3.CallResult
import app.payment3.FormatMoneyAction
import app.payment3.GetDiscountsAction
import app.payment3.GetDiscountsAction.GetDiscountsResult
import app.payment3.PurchaseDiscountAction
import androidx.lifecycle.viewModelScope
import payment.Money
import app.payment.model.PaymentMethod
import kotlinx.coroutines.rx3.await
import dates.toInstant
import java.time.Instant
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import api.models.PersonalDiscountData
import app.resources2.ResourceIds
import result.Result2
import store.StateStoreFactory
import text.UiText
import app.time.TimeFormatter3
import app.time.TimeFormatter3.DateStyle
import app.time.TimeProvider

/**
 * Holds one LanroDexState in _uiState, starting as LoadingState and replaced by LoadedState once
 * discounts load. Every public action except refreshDiscounts reads the loaded state through
 * getLoadedStateOrThrowError, so it throws if it is called before a successful load. Messages go
 * to settingsRepository, and one-off events go through _retryTrigger.
 */
class LanroDexViewModel(
    private val getAvailableLanroDexAction: GetDiscountsAction,
    private val formatMoneyAction: FormatMoneyAction,
    private val purchasePersonalDiscountAction: PurchaseDiscountAction,
    private val timeFormatter: TimeFormatter3,
    private val timeProvider: TimeProvider
) : ViewModelBase() {

    /**
     * Each change to this value is mapped into viewState below, so any update here reaches the UI.
     */
    private val _uiState: MutableStateFlow<LanroDexState> =
        StateStoreFactory.create(LanroDexState.LoadingState, viewModelScope, "LanroDex")
    /**
     * Eager sharing starts collecting at construction, and the initial value is converted from the
     * current state, so collectors always get a ContentState at once.
     */
    override val viewState: StateFlow<ContentState> = _uiState
        .map { it.toContentState() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, _uiState.value.toContentState())

    private val settingsRepository = SettingsRepository.getInstance()
    /**
     * settingsRepository also receives every error or notice text through emit, in
     * purchaseDiscount and loadDiscounts.
     */
    override val discountFlow = settingsRepository.getDiscounts()

    /**
     * It is created with no replay or buffer, so an event emitted while nothing collects is
     * dropped, and emit suspends until current collectors take it. retryFlow and refreshFlow split
     * the events by type.
     */
    private val _retryTrigger = MutableSharedFlow<AppCode>()

    // Fires once for every successful purchase.
    override val retryFlow = _retryTrigger.filterIsInstance<Orientation>().map { Unit }

    /**
     * Emits Unit for each RefreshEvent, and only refreshDiscounts sends one.
     */
    override val refreshFlow = _retryTrigger.filterIsInstance<RefreshEvent>().map { Unit }

    /**
     * Picking the item already selected, by id, is ignored. This keeps any date set through
     * selectDate: if id 5 is selected with a chosen date, selecting another item with id 5 leaves
     * the old one. A null item clears a current selection.
     */
    override fun selectDiscount(item: DiscountItem?) {
        val currentState = _uiState.getLoadedStateOrThrowError()
        if (currentState.selected != null && currentState.selected?.id == item?.id) return
        _uiState.value = currentState.copy(
            selected = item
        )
    }

    override fun refreshDiscounts() {
        viewModelScope.launch {
            // Skipped unless loaded, so no refresh event is emitted before the
            // first load.
            if (_uiState.value !is LanroDexState.LoadedState) return@launch
            _retryTrigger.emit(RefreshEvent)
        }
    }

    /**
     * A missing selection or an empty list only emits a message and changes no state.
     */
    override fun purchaseDiscount(paymentMethod: PaymentMethod) {
        viewModelScope.launch {
            val currentState = _uiState.getLoadedStateOrThrowError()
            val selected = currentState.selected
            if (selected == null || currentState.discounts.isEmpty()) {
                settingsRepository.emit(UiText.fromResource(ResourceIds.Paragraph2File))
                return@launch
            }
            // The flag is set before the call starts, and the request uses the selection read
            // before it.
            _uiState.value =
                currentState.copy(isPurchasing = true)
            val call = purchasePersonalDiscountAction(
                id = selected.id,
                paymentMethod = paymentMethod,
                expiry = selected.expiry ?: Instant.now()
            )
            // The coroutine suspends here until the Rx call yields its result.
            val result = call.await()
            // Cleared on every outcome, so the purchasing flag never stays set after the call
            // returns; a discount or date picked meanwhile stays.
            _uiState.value =
                _uiState.getLoadedStateOrThrowError().copy(isPurchasing = false)
            // Only Success emits an event, which retryFlow turns into Unit. An UnknownError shows
            // its own message when present, or else the same fallback text as an empty selection.
            when (result) {
                is CallResult.Success -> _retryTrigger.emit(Orientation)
                CallResult.ConnectivityError ->
                    settingsRepository.emit(UiText.fromResource(ResourceIds.Paragraph1File))
                is CallResult.UnknownError ->
                    result.message?.let { settingsRepository.emit(it) }
                        ?: settingsRepository.emit(UiText.fromResource(ResourceIds.Paragraph2File))
            }
        }
    }

    /**
     * It is called only from init. Success replaces the state and preselects the first item, or
     * null when the list is empty.
     */
    private fun loadDiscounts() = viewModelScope.launch {
        when (val result = getAvailableLanroDexAction()) {
            is Result2.Success -> {
                val discountList = mapDiscounts(result.data)
                _uiState.value =
                    LanroDexState.LoadedState(discountList, discountList.firstOrNull(), false)
            }
            is Result2.Failure -> {
                // On these failures the state is not replaced, so while it stays LoadingState,
                // actions that need a loaded state throw.
                when (result.error) {
                    GetDiscountsResult.NeedsLogin ->
                        settingsRepository.emit(UiText.fromResource(ResourceIds.Paragraph1File))
                    GetDiscountsResult.NetworkError ->
                        settingsRepository.emit(UiText.fromResource(ResourceIds.Paragraph2File))
                    // This changes the state only if it is already loaded, and then only resets
                    // isPurchasing.
                    GetDiscountsResult.Unavailable -> {
                        val currentState = _uiState.value
                        if (currentState is LanroDexState.LoadedState) {
                            _uiState.value = currentState.copy(isPurchasing = false)
                        }
                    }
                }
            }
        }
    }

    /**
     * The text and the instant are set together so they stay consistent. With no selection,
     * selected stays null.
     */
    override fun selectDate(selectedDate: Instant) {
        val currentState = _uiState.getLoadedStateOrThrowError()
        _uiState.value = currentState.copy(
            selected = currentState.selected?.copy(
                dateText = selectedDate.toDateText(),
                expiry = selectedDate
            )
        )
    }

    /**
     * Order is kept from the source list. A null expiresAt gives both a null dateText and a null
     * expiry, and isRelativeToCreation is true only for RELATIVE_TO_CREATION.
     */
    private fun mapDiscounts(discounts: List<PersonalDiscountData>): List<DiscountItem> {
        return discounts.map { discount ->
            DiscountItem(
                id = discount.id,
                code = discount.code,
                description = UiText.fromString(discount.description),
                price = formatMoneyAction(Money(discount.price.amount, discount.price.currency)),
                dateText = (discount.expiresAt)?.toInstant()?.toDateText(),
                expiry = (discount.expiresAt)?.toInstant(),
                isRelativeToCreation = discount.expiryType == PersonalDiscountData.ExpiryType.RELATIVE_TO_CREATION
            )
        }
    }

    // The error message names the state holder itself, not its current value.
    private fun MutableStateFlow<LanroDexState>.getLoadedStateOrThrowError() =
        value as? LanroDexState.LoadedState ?: error("Unexpected state $this}")

    /**
     * Formatted in the device's zone.
     */
    private fun Instant.toDateText(): UiText = UiText.fromString(
        timeFormatter.format(
            this,
            timeProvider.systemZoneId(),
            DateStyle.DATE_SHORT
        ).toString()
    )

    /**
     * Kotlin runs initializers in declaration order, and this block is last, so _uiState and
     * settingsRepository already exist when loading starts.
     */
    init {
        loadDiscounts()
    }
}
