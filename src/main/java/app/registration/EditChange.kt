/*
 * Builds the registration screen's view model by hand. The Builder collects a session provider, a
 * service container, the payment graph's companion and the screen's args, and build() refuses to
 * go on if any of the four is missing. Each viewModel() call then makes the loaders, the four
 * delegates and the view model itself, wiring them together. Parts of the payment graph are
 * reached through proxies, so the graph is only looked up when one of their methods is actually
 * called.
 */
package app.registration

import app.actions.GetUserProfileAction
import app.api2.ServiceContainer
import app.bootstrap2.SessionProvider
import app.marketing.AppGraph
import app.payment.ui.AddPaymentMethodPresenter
import app.payment.ui.PermissionSideEffects
import app.payment.ui.PermissionViewModel
import app.payment.ui.SignUpPresenter
import app.network.status.NetworkStatus
import app.payment3.GetPaymentMethodsAction
import app.payment3.PaymentGraph
import app.payment3.PaymentMethodFormatter
import app.support.SupportComponentDependencies
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import marketing.SetMarketingForUserAction
import privacy.PrivacyNetworkModule
import registration.CheckoutFactory
import registration.ChatFactory
import registration.DetailsFactory
import registration.FlowFactory
import registration.LogFactory
import registration.PairUseCaseFactory
import registration.PermissionsFactory
import registration.ScopedUseCaseFactory
import registration.TrackingPermissionUpdaterFactory
import registration.UserTrackingUpdaterFactory
import result.Result2
import result.getOrNull
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import userprofile.UserProfileRepository

/**
 * The registration screen's component (hand-written in the Dagger style of the factories it
 * calls): the view model with its loaders and its four step delegates, which share one state, one
 * event flow and one scope.
 */
class EditChange private constructor(
    private val sessionProvider: SessionProvider,
    private val serviceContainer: ServiceContainer,
    private val paymentGraph: PaymentGraph.Companion,
    private val args: RegistrationArgs,
) {
    /**
     * Every call creates its own scope, state and signaler, so two view models from one component
     * share no state and no events.
     */
    fun viewModel(): RegistrationViewModel {
        val sessionManager = sessionProvider.getSessionManager()
        val userService = serviceContainer.userService
        // SupervisorJob keeps one failing child coroutine from cancelling its siblings.
        // Main.immediate runs work launched from the main thread at once, without a redispatch.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        // The state stays at Init until a delegate or the view model writes a new value into this
        // same flow.
        val state = MutableStateFlow<OnboardingState>(OnboardingState.Init)
        // Default MutableSharedFlow: no replay and no buffer. An event emitted while nobody
        // collects is dropped, and emit waits until every current collector has taken it.
        val signaler = MutableSharedFlow<Any>()
        // One instance is shared by the permissions loader, the checkout loader and the payments
        // delegate.
        val paymentMethodTypes = ChatFactory.provideChat(sessionManager)
        // The same proxy goes to the checkout loader and to the pair use case. Each method call on
        // it reads paymentGraph.instance again.
        val findPreferredPaymentMethod = onUse { paymentGraph.instance.getFindPreferredPaymentMethodAction() }
        // The user's payment methods come from the payment graph, which the payments area sets up;
        // until the app has one they can't be read, and registration shows that error.
        val paymentMethods = object : GetPaymentMethodsAction {
            // Only reading paymentGraph.instance is guarded: if it throws, the result is
            // Failure(NetworkStatus.Unknown). An exception from getPaymentMethods() itself is
            // thrown on to the caller. The instance is read again on every call.
            override suspend fun getPaymentMethods() = runCatching { paymentGraph.instance }
                .fold({ it.getGetPaymentMethodsAction().getPaymentMethods() }, { Result2.Failure(NetworkStatus.Unknown) })
        }
        // The loaders are handed over in this order, with args.initialStep last.
        val stepsFlow = FlowFactory.provideFlow(
            PermissionsFactory.providePermissions(sessionManager, paymentMethodTypes) {
                // Each call refreshes the session. The result is true only if the refresh succeeds
                // and the provider's marketingAutomation flag is true; a failed refresh or any
                // null along the chain gives false.
                sessionManager.refreshSession().getOrNull()?.provider?.features?.marketingAutomation == true
            },
            LogFactory.provideLog(sessionManager, GetUserProfileAction(userService)),
            CheckoutFactory.provideCheckout(paymentMethods, findPreferredPaymentMethod, paymentMethodTypes),
            DetailsFactory.provideDetails(serviceContainer.appSettings),
            args.initialStep,
        )
        // The payments delegate and the view model (as formatPaymentMethodAction) get this same
        // instance.
        val formatter = PaymentMethodFormatter()
        // The view model gets the same state, signaler and scope as mutableState, mutableSignaler
        // and coroutineScope, so it sees what the delegates write.
        return RegistrationViewModel(
            loadInitialRegistrationDataAction = stepsFlow,
            navigationOverviewDelegate = PermissionSideEffects(state, signaler, scope),
            detailsDelegate = SignUpPresenter(ScopedUseCaseFactory.provideUseCase(userService), state, signaler, scope),
            paymentsDelegate = AddPaymentMethodPresenter(
                onUse { paymentGraph.instance.getPaymentMethodType() },
                onUse { paymentGraph.instance.getAccount() },
                paymentMethodTypes,
                PairUseCaseFactory.providePairUseCase(onUse { paymentGraph.instance.getStreamPaymentMethodsAction() }, findPreferredPaymentMethod),
                formatter,
                state,
                signaler,
                scope,
            ),
            permissionsDelegate = PermissionViewModel(
                TrackingPermissionUpdaterFactory.provideTrackingPermissionUpdater(
                    UserTrackingUpdaterFactory.provideUserTrackingUpdater(userService, UserProfileRepository(userService), GetUserProfileAction(userService)),
                    SetMarketingForUserAction(userService),
                ),
                state,
                signaler,
                scope,
            ),
            formatPaymentMethodAction = formatter,
            coroutineScope = scope,
            mutableState = state,
            mutableSignaler = signaler,
        )
    }

    class Builder {
        private var sessionProvider: SessionProvider? = null
        private var serviceContainer: ServiceContainer? = null
        private var paymentGraph: PaymentGraph.Companion? = null
        private var args: RegistrationArgs? = null

        fun sessionProvider(sessionProvider: SessionProvider) = apply { this.sessionProvider = sessionProvider }
        fun supportDependencies(supportDependencies: SupportComponentDependencies) = this
        fun serviceContainer(serviceContainer: ServiceContainer) = apply { this.serviceContainer = serviceContainer }
        fun paymentGraph(paymentGraph: PaymentGraph.Companion) = apply { this.paymentGraph = paymentGraph }
        fun privacyNetwork(privacyNetwork: PrivacyNetworkModule.Companion) = this
        fun appGraph(appGraph: AppGraph.Instance) = this
        fun args(args: RegistrationArgs) = apply { this.args = args }

        /**
         * checkNotNull throws IllegalStateException if any of the four setters was never called.
         * If a setter is called twice, the last value is kept.
         */
        fun build() = EditChange(checkNotNull(sessionProvider), checkNotNull(serviceContainer), checkNotNull(paymentGraph), checkNotNull(args))
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()

        /**
         * The payment graph's parts are resolved when first called, not when registration opens:
         * only the payments step calls them.
         */
        private inline fun <reified T : Any> onUse(crossinline resolve: () -> T): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, arguments ->
                try {
                    // resolve() runs on every call, including Object methods such as toString, so
                    // the target is never cached. A method with no arguments gets a null array,
                    // hence orEmpty(). Proxy.newProxyInstance only accepts interfaces, so T must
                    // be one.
                    method.invoke(resolve(), *arguments.orEmpty())
                } catch (e: InvocationTargetException) {
                    // Method.invoke wraps whatever the target throws in InvocationTargetException.
                    // Rethrowing the cause lets callers see the same exception a direct call would
                    // throw.
                    throw e.targetException
                }
            } as T
    }
}
