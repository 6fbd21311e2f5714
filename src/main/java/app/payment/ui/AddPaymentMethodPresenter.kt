/*
 * Runs the payment-method step of an onboarding flow. It watches the shared onboarding state, and
 * whenever a Ready state sits on the PAYMENTS step it fetches the supported payment method types
 * and streams the user's payment methods into the Payments step. The user callbacks each launch a
 * coroutine on the given scope. Each one either rewrites the Payments entry of the shared state
 * flow or emits an event on the shared signal flow. State writes read mutableState.value, copy it
 * and write it back.
 */
package app.payment.ui

import app.payment.model.PaymentMethod
import app.network.status.NetworkStatus
import app.payment3.Account
import app.payment3.CheckoutState
import app.payment.model.PaymentMethod.PaymentMethodType
import app.payment3.PaymentMethodType as GetAddPaymentMethodScreenAction
import app.payment3.PaymentMethodType.PaymentMethodKind
import app.registration.OnboardingState
import app.registration.OnboardingState.Ready
import app.registration.OnboardingState.Ready.ReadyContent.Details
import app.registration.OnboardingState.Ready.ReadyContent.Payments
import app.registration.OnboardingState.Ready.ReadyContent.Permissions
import app.registration.RefreshEvent
import app.resources2.ResourceIds
import app.registration.ShowErrorEvent
import app.registration.ShowMessageEvent
import app.registration.StepIsCompleted
import app.registration.StepNavigateBack
import text.UiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import registration.PaymentsSubmitter
import registration.SettingsSection
import registration.SuspendingAction
import result.Result2

/**
 * The init block starts collecting as soon as an instance is built, so the scope must be active
 * and the state flow set up before construction.
 */
class AddPaymentMethodPresenter(
    private val getAddPaymentMethodScreenAction : GetAddPaymentMethodScreenAction,
    private val savePreferredPaymentMethodAction: Account,
    private val getPaymentMethodTypesAction: SuspendingAction<Result2<List<PaymentMethodType>, NetworkStatus>>,
    private val streamPaymentsDataAction : PaymentsSubmitter,
    private val formatPaymentMethodAction : CheckoutState,
    private val mutableState : MutableStateFlow<OnboardingState>,
    private val mutableSignaler: MutableSharedFlow<Any>,
    private val coroutineScope: CoroutineScope,
) : ScreenCallbacks {

    /**
     * Holds the current payments collector. It is replaced on each successful type fetch, and the
     * previous one is cancelled first.
     */
    private var paymentsJob: Job? = null

    init {

        // A StateFlow does not re-emit an equal value, but every changed Ready state on the
        // payments step runs the type fetch again, including the writes this class makes; the
        // new payments collector replaces the one before it.
        coroutineScope.launch {
            mutableState.filterIsInstance<Ready>()
                .filter { it.currentStep == SettingsSection.PAYMENTS }
                .collect {
                    // On failure nothing is observed; the error event carries the failure's
                    // message.
                    when (val fetchedTypes = getPaymentMethodTypesAction.invoke()) {
                        is Result2.Failure -> mutableSignaler.emit(
                            ShowErrorEvent(
                                fetchedTypes.error.message
                            )
                        )

                        is Result2.Success -> observePaymentsForTypes(fetchedTypes.data)
                    }
                }
        }
    }

    private fun observePaymentsForTypes(supportedTypes: List<PaymentMethodType>) {
        // Cancelling before relaunching keeps an earlier stream from feeding the same Payments
        // step alongside the new one. When there is no earlier job, the safe call skips the
        // cancel.
        paymentsJob?.cancel()
        paymentsJob = coroutineScope.launch {
            // distinctUntilChanged drops a payload equal to the one before it. collectLatest
            // cancels the unfinished handling of an older payload, for example one suspended in
            // emit, when a newer one arrives.
            streamPaymentsDataAction.submitPaymentMethods(supportedTypes).distinctUntilChanged().collectLatest { paymentMethods ->
                when (val state = mutableState.value) {
                    is Ready -> when (state.currentStep) {
                        // The current state is read when each payload arrives, not when the fetch
                        // ran; a step left meanwhile (skipped, or back) takes none: shown again, it loads them anew.
                        SettingsSection.PAYMENTS -> {
                            // Only the Payments entry is rebuilt. Details and Permissions entries
                            // pass through unchanged, so the step list keeps its length and order.
                            mutableState.value = state.copy(steps = state.steps.map {
                                when (it) {
                                    is Details -> it
                                    is Payments -> {
                                        // Only the counts are compared. If the step shows 2
                                        // methods and the payload has 3, the message is sent; with
                                        // 2 or fewer it is not. When the step's list is empty, any
                                        // non-empty payload sends it.
                                        if (paymentMethods.addedPaymentMethods.size > it.addedPaymentMethods.size) {
                                            // More payment methods than the step shows so far: notify the user.
                                            mutableSignaler.emit(
                                                ShowMessageEvent(
                                                    UiText.fromResource(
                                                        ResourceIds.paymentMethodsLimitMessage
                                                    )
                                                )
                                            )
                                        }
                                        // A selection already made is kept. Only when there is
                                        // none does the formatted preferred method become the
                                        // default. The added list is always replaced by the
                                        // payload's list.
                                        it.copy(
                                            selectedItem = it.selectedItem
                                                ?: paymentMethods.preferredPaymentMethod?.formatPaymentMethod(),
                                            addedPaymentMethods = paymentMethods.addedPaymentMethods
                                        )
                                    }

                                    is Permissions -> it
                                }
                            })
                        }

                        else -> Unit
                    }

                    else -> error("Unexpected state $mutableState}")
                }
            }
        }
    }

    /**
     * Pairs the method's short-style label with the method itself, so that continueFromPayments
     * can save the underlying method later.
     */
    private fun PaymentMethod.formatPaymentMethod(): SelectableItem =
        SelectableItem(formatPaymentMethodAction.formatPaymentMethod(this, CheckoutState.FormatStyle.SHORT), this)

    /**
     * The current state is not checked here. On success the returned data goes out in a
     * RefreshEvent. Any failure shows the connectivity message, whatever the actual error was.
     */
    override fun onPaymentMethodSelected(type: PaymentMethodKind) {
        coroutineScope.launch {
            when (val status = getAddPaymentMethodScreenAction.selectPaymentMethod(type)) {
                is Result2.Success -> mutableSignaler.emit(RefreshEvent(status.data))
                is Result2.Failure -> mutableSignaler.emit(
                    ShowErrorEvent(NetworkStatus.Connectivity.message)
                )
            }
        }
    }

    /**
     * Works only when the state is Ready on PAYMENTS. Any other state throws inside the launched
     * coroutine rather than in the caller.
     */
    override fun continueFromPayments() {
        coroutineScope.launch {

            when (val state = mutableState.value) {
                is Ready -> when (state.currentStep) {
                    SettingsSection.PAYMENTS -> {
                        // firstOrNull yields null when the steps hold no Payments entry. That case
                        // falls to the else branch and throws.
                        when (val paymentsStep =
                            state.steps.firstOrNull { it is Payments }) {
                            is Payments -> {
                                // Nothing is saved when nothing is selected; completion is
                                // signalled only after this call returns.
                                paymentsStep.selectedItem?.paymentMethod
                                    ?.let(savePreferredPaymentMethodAction::savePreferredPaymentMethod)
                                mutableSignaler.emit(StepIsCompleted(SettingsSection.PAYMENTS))
                            }

                            else -> error("Unexpected state $this}")
                        }

                    }

                    else -> error("Unexpected state $mutableState}")
                }

                else -> error("Unexpected state $mutableState}")
            }
        }
    }

    /**
     * Replaces any earlier selection with the given item. Because later stream payloads keep an
     * existing selection, the preferred default no longer overrides it.
     */
    override fun onItemSelected(paymentMethodItem: SelectableItem) {
        coroutineScope.launch {
            when (val state = mutableState.value) {
                is Ready -> when (state.currentStep) {
                    // Like the observer, this writes a changed state, so the init collector runs
                    // the type fetch again and restarts the payments stream.
                    SettingsSection.PAYMENTS -> mutableState.value = state.copy(steps = state.steps.map {
                        when (it) {
                            is Payments -> {
                                it.copy(selectedItem = paymentMethodItem)
                            }

                            is Details -> it
                            is Permissions -> it
                        }
                    })

                    else -> error("Unexpected state $mutableState}")
                }

                else -> error("Unexpected state $mutableState}")
            }
        }
    }

    /**
     * After the selection is cleared, a later payload that reaches the step fills it with the
     * preferred method again, if the payload has one.
     */
    override fun clearPaymentSelection() {
        coroutineScope.launch {
            when (val state = mutableState.value) {
                is Ready -> when (state.currentStep) {
                    SettingsSection.PAYMENTS -> mutableState.value = state.copy(steps = state.steps.map {
                        when (it) {
                            is Payments -> {
                                it.copy(selectedItem = null)
                            }

                            is Details -> it
                            is Permissions -> it
                        }
                    })

                    else -> error("Unexpected state $mutableState}")
                }

                else -> error("Unexpected state $mutableState}")
            }
        }
    }

    /**
     * Emits back-navigation for the PAYMENTS step whatever the current state is. The state itself
     * is not changed here.
     */
    override fun onCancel() {
        coroutineScope.launch {
            mutableSignaler.emit(StepNavigateBack(SettingsSection.PAYMENTS))
        }
    }

}
