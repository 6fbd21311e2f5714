/*
 * Loads the registration data once when the view model is created and turns it into an onboarding
 * state, then into a screen state for the UI. On success each configured section becomes a content
 * item and the result is stored in the mutable state flow. On failure the error message is emitted
 * as an event on the shared signaler instead. One signaler carries every kind of one-off event,
 * and each public flow selects a single event type from it. Interface calls are forwarded to the
 * four injected delegates, and the injected coroutine scope is cancelled when the view model is
 * cleared.
 */
package app.registration

import androidx.lifecycle.viewModelScope
import app.flow.asEventFlow
import app.network.status.NetworkStatus
import app.payment3.CheckoutState as FormatPaymentMethodAction
import app.payment3.CheckoutState.FormatStyle
import app.payment.model.PaymentMethod
import app.payment.ui.FormCallbacks
import app.payment.ui.ScreenCallbacks
import app.payment.ui.SelectableItem
import app.payment.ui.ViewListener
import app.payment.ui.VisibilityHandler
import app.payment.ui.toFormField
import app.payment.ui.toSectionModel
import app.payment.ui.toSelectableSection
import composables.LoadState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import registration.InitialRegistrationData
import registration.LoadInitialRegistrationDataAction
import registration.PaymentsDataSource
import registration.SettingsSection
import result.Result2

class RegistrationViewModel(
    private val loadInitialRegistrationDataAction: LoadInitialRegistrationDataAction,
    private val navigationOverviewDelegate: VisibilityHandler,
    private val detailsDelegate: ViewListener,
    private val paymentsDelegate: ScreenCallbacks,
    private val permissionsDelegate: FormCallbacks,
    private val formatPaymentMethodAction: FormatPaymentMethodAction,
    private val coroutineScope: CoroutineScope,
    private val mutableState: MutableStateFlow<OnboardingState>,
    private val mutableSignaler: MutableSharedFlow<Any>,
) : Item(),
    VisibilityHandler by navigationOverviewDelegate,
    ViewListener by detailsDelegate,
    ScreenCallbacks by paymentsDelegate,
    FormCallbacks by permissionsDelegate {

    init {
        // The load runs once, from the constructor, in viewModelScope, so the state stays Init
        // until it finishes.
        viewModelScope.launch {
            when (val result = loadInitialRegistrationDataAction()) {
                is Result2.Failure -> {
                    val error = result.error as NetworkStatus
                    // The message reaches the UI through overviewFlow, which only selects
                    // ShowErrorEvent; the state stays Init and no screen state is produced.
                    mutableSignaler.emit(ShowErrorEvent(error.message))
                }

                is Result2.Success -> {
                    val data = result.data as InitialRegistrationData
                    // Content follows the order of data.steps, with one item per entry, so a
                    // repeated section yields a repeated item.
                    val steps = data.steps.map { it ->
                        when (it) {
                            SettingsSection.DETAILS -> ContentStateMapper.detailsContent(data.registrationDetails)
                            SettingsSection.PAYMENTS -> buildPaymentsSection(data.paymentsData)
                            SettingsSection.PERMISSIONS -> ContentStateMapper.permissionsContent(data.privacyPolicyUrl)
                        }
                    }
                    // Setting the value here is what triggers uiStateFlow and then state to
                    // produce a Ready screen.
                    mutableState.value = OnboardingState.Ready(
                        steps = steps,
                        currentStep = data.initStep,
                        stepsOverview = data.stepsOverview,
                    )
                }
            }
        }
    }

    /**
     * Each flow below filters the same signaler by event class, so an emitted event reaches only
     * the flow for its type.
     */
    override val overviewFlow = mutableSignaler
        .filterIsInstance<ShowErrorEvent>()
        .map { e -> e.text }

    override val detailsFlow = mutableSignaler
        .filterIsInstance<ShowMessageEvent>()
        .map { e -> e.text }

    override val permissionsFlow = mutableSignaler
        .filterIsInstance<SkipPermissions>()
        .map { }

    override val errorFlow = mutableSignaler
        .filterIsInstance<Back>()
        .map { }

    // A step completed is kept until the screen takes it, so one answered while the app was left goes on on return.
    override val confirmTriggerFlow = mutableSignaler
        .filterIsInstance<StepIsCompleted>()
        .map { e -> e.currentStep }
        .asEventFlow(viewModelScope)

    override val termsFlow = mutableSignaler
        .filterIsInstance<StepNavigateBack>()
        .map { e -> e.currentStep }

    override val resultFlow = mutableSignaler
        .filterIsInstance<OpenLinkEvent>()
        .map { e -> e.url }

    override val confirmFlow = mutableSignaler
        .filterIsInstance<RefreshEvent>()
        .map { e -> e.destination }

    // The initial state produces no screen state and is skipped
    private val uiStateFlow: Flow<ScreenState.Ready> = mutableState.mapNotNull { source ->
        when (source) {
            OnboardingState.Init -> null
            is OnboardingState.Ready -> source.toPresentationState()
        }
    }

    /**
     * Eager start begins collecting at once, so state reads Empty only until the first Ready value
     * arrives.
     */
    override val state: StateFlow<ScreenState> = uiStateFlow.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = ScreenState.Empty,
    )

    /**
     * Copies both method lists unchanged and builds a selected item only from the preferred
     * method. When no preferred method exists, selectedItem is null.
     */
    private fun buildPaymentsSection(data: PaymentsDataSource.PaymentsData):
            OnboardingState.Ready.ReadyContent.Payments {
        val allPaymentMethods = data.allPaymentTypes
        val addedPaymentMethods = data.addedPaymentMethods
        val preferred = data.preferredPaymentMethod
        val selectedItem = preferred?.let { buildPaymentMethodItem(payment = it)
        }
        return OnboardingState.Ready.ReadyContent.Payments(
            addedPaymentMethods = addedPaymentMethods,
            allPaymentMethods = allPaymentMethods,
            selectedItem = selectedItem
        )
    }

    // Трансформация одного метода в селектабельный айтем
    private fun buildPaymentMethodItem(payment: PaymentMethod): SelectableItem {
        // Uses the same SHORT style as the labels in toPresentationState, so the selected name
        // matches its list entry.
        return SelectableItem(
            name = formatPaymentMethodAction.formatPaymentMethod(payment, FormatStyle.SHORT),
            paymentMethod = payment
        )
    }

    /**
     * Maps each content item by its type to a UI model and pairs it with a status per step.
     * Permissions content also takes the marketing and analytics flags from stepsOverview.
     */
    private fun OnboardingState.Ready.toPresentationState(): ScreenState.Ready {
        val mapped = steps.map { screenItem ->
            when (screenItem) {
                is OnboardingState.Ready.ReadyContent.Details -> screenItem.toFormField()

                is OnboardingState.Ready.ReadyContent.Payments -> screenItem.toSelectableSection { paymentType ->
                    formatPaymentMethodAction.formatPaymentMethod(paymentType, FormatStyle.SHORT)
                }

                is OnboardingState.Ready.ReadyContent.Permissions ->
                    screenItem.toSectionModel(
                        isAllDiscountFeaturesAvailable = this.stepsOverview.isMarketingEnabled,
                        isAllAnalyticsFeaturesAvailable = this.stepsOverview.isAnalyticsEnabled
                    )
            }
        }
        val reached = visibleSteps
        return ScreenState.Ready(
            currentStep = currentStep,
            steps = mapped,
            // Every step: those reached before the current one done, the current one in progress, the rest upcoming.
            numberedStepsList = steps.map {
                when {
                    // The current step is tested first, so it shows as in progress even when it is
                    // also in visibleSteps. For example, with steps Details, Payments and
                    // Permissions, current step Payments and Details visible, the result is Done,
                    // InProgress, Upcoming.
                    it.step == currentStep -> LoadState.InProgress.INSTANCE
                    it in reached -> LoadState.Done.INSTANCE
                    else -> LoadState.Upcoming.INSTANCE
                }
            }
        )
    }

    override fun onCleared() {
        // Cancels only the injected scope. The load and the flows above run in viewModelScope
        // instead.
        coroutineScope.coroutineContext.cancel()
        super.onCleared()
    }
}
