/*
 * Drives marketing setup through one Knot state machine: public calls and the login and logout
 * callbacks become events, a reducer turns each event and the current state into a next state plus
 * at most one action, and actions run the launch, configuration, initialize and deinitialize calls
 * on a background dispatcher. Each of those calls reports back as a success or failure event,
 * which moves the state from Start through LoadingConfiguration to Enabling, Enabled, Disabled or
 * SdkDisabled, with Disabling and Error in between. Token and message events reach their actions
 * only while the state is Enabled. Callers see the state only through status, which collapses it
 * to three values.
 */
package app.marketing

import app.coroutines.CoroutineDispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import app.knot.name
import de.halfbit.knot3.ActionsBuilder
import de.halfbit.knot3.ChangesBuilder
import de.halfbit.knot3.Effect
import de.halfbit.knot3.KnotBuilder
import de.halfbit.knot3.StateBuilder
import de.halfbit.knot3.knot
import app.logging.LogLevel
import app.logging.Logger
import marketingaction.DeInitializeMarketingAction
import marketingaction.GetMarketingConfiguration
import marketingaction.InitializeMarketingAction
import marketingaction.StartMarketingToolAction
import marketingfirebase.FirebaseMarketingMessageReceivedAction
import marketingfirebase.NewFirebaseTokenAction
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle
import app.flow.toFlow
import com.google.firebase.messaging.RemoteMessage

/**
 * The reducer expects Event.Start only in the Start state, so start() has to be called before the
 * launch and the first configuration load can happen.
 */
internal class MarketingViewModel(
    private val startMarketingToolAction: StartMarketingToolAction,
    private val getMarketingConfiguration: GetMarketingConfiguration,
    private val initializeMarketingAction: InitializeMarketingAction,
    private val deInitializeMarketingAction: DeInitializeMarketingAction,
    newFirebaseTokenAction: NewFirebaseTokenAction,
    firebaseMarketingMessageReceivedAction: FirebaseMarketingMessageReceivedAction,
    initState: State = State.Start,
    loginListener: MarketingLoginListener,
    logoutListener: MarketingLogoutListener
) : MarketingController {

    /**
     * Login and logout arrive as LoggedIn and LoggedOut events, so they pass through the same
     * reducer as every other input.
     */
    init {
        loginListener.setAction { onLogin() }
        logoutListener.setAction { onLogout() }
    }

    /**
     * The store owns the State; each public method only posts an event to store.change and never
     * sets state itself.
     */
    private val store = knot<State, Event, Action> {
        configureStateMachine(
            initState,
            newFirebaseTokenAction,
            firebaseMarketingMessageReceivedAction,
            this
        )
    }

    private fun onLogout() {
        store.change.accept(LoggedOut)
    }

    private val state: Observable<State> = store.state
    /**
     * Start, LoadingConfiguration, Enabling, Disabling, Disabled and Error all map to
     * USER_DISABLED, and distinctUntilChanged drops repeats, so going from Disabled through
     * LoadingConfiguration back to Disabled emits nothing new.
     */
    private val statusFlow = store.state.toFlow().map<State, MarketingController.Status> {
        when (it) {
            State.SdkDisabled -> MarketingController.Status.SDK_DISABLED
            State.Enabled -> MarketingController.Status.USER_ENABLED
            else -> MarketingController.Status.USER_DISABLED
        }
    }.distinctUntilChanged()

    override val status: Flow<MarketingController.Status>
        get() = statusFlow

    private fun onLogin() {
        store.change.accept(LoggedIn)
    }

    override fun start() {
        store.change.accept(Event.Start)
    }

    /**
     * The message reaches its action only if the state is Enabled when the event is reduced;
     * otherwise it is dropped, not queued.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        store.change.accept(Event.MessageReceived(message))
    }

    override fun onNewToken(token: String) {
        store.change.accept(Event.NewToken(token))
    }

    /**
     * What this does depends on the state; during a configuration load it only records the choice,
     * which the load result then honours.
     */
    override fun enable() {
        store.change.accept(EnableRequested)
    }

    override fun disable() {
        store.change.accept(DisableRequested)
    }

    /**
     * Any error is logged and turned into InitializeFailed, so the action stream does not end with
     * an error and the reducer moves Enabling to Error.
     */
    private fun initializeMarketing(action: Action.ConfigAction.Enable): Single<Event> {
        val event = rxSingle<Event>(CoroutineDispatchers.background) {
            initializeMarketingAction.execute(action.airshipNamedUserId)
            InitializeSucceeded
        }
        return event.doOnError { logInitializeError(it) }
            .onErrorReturnItem(InitializeFailed)
    }

    private fun logInitializeError(throwable: Throwable) {
        if (Logger.isEnabled(LogLevel.ERROR)) {
            Logger.error(this, "Failed to initialize marketing", throwable)
        }
    }

    /**
     * On failure, DeinitializeFailed sends the machine from Disabling back to a configuration load
     * instead of to Error.
     */
    private fun deInitializeMarketing(): Single<Event> {
        val event = rxSingle<Event>(CoroutineDispatchers.background) {
            deInitializeMarketingAction.execute()
            DeinitializeSucceeded
        }
        return event.doOnError { logDeInitializeError(it) }
            .onErrorReturnItem(DeinitializeFailed)
    }

    private fun logDeInitializeError(throwable: Throwable) {
        if (Logger.isEnabled(LogLevel.ERROR)) {
            Logger.error(this, "Failed to deinitialize marketing", throwable)
        }
    }

    private fun configureStateMachine(
        initState: State,
        newFirebaseTokenAction: NewFirebaseTokenAction,
        firebaseMarketingMessageReceivedAction: FirebaseMarketingMessageReceivedAction,
        knot: KnotBuilder<State, Event, Action>
    ) {
        knot.name("Marketing")

        knot.state {
            configureInitialState(initState, this)
        }

        knot.changes {
            registerChanges()
        }

        knot.actions {
            registerActions(newFirebaseTokenAction, firebaseMarketingMessageReceivedAction, this)
        }
    }

    private fun registerActions(
        newFirebaseTokenAction: NewFirebaseTokenAction,
        firebaseMarketingMessageReceivedAction: FirebaseMarketingMessageReceivedAction,
        actions: ActionsBuilder<Event, Action>
    ) {
        // switchMapSingle keeps only the newest configuration action running: a new one disposes
        // the one in flight, and its result event is never delivered. For example, disable() while
        // Enabling starts Disable, the pending initialize is dropped, and only a deinitialize
        // result arrives.
        actions.perform<Action.ConfigAction> {
            handleSingleAction(this)
        }

        // Token and message actions are side effects that emit no events back into the machine.
        actions.watch<Action.NewToken> {
            handleNewToken(newFirebaseTokenAction, it)
        }

        actions.watch<Action.MessageReceived> {
            forwardMessageReceived(firebaseMarketingMessageReceivedAction, it)
        }
    }

    private fun forwardMessageReceived(firebaseMarketingMessageReceivedAction: FirebaseMarketingMessageReceivedAction, action: Action.MessageReceived) {
        firebaseMarketingMessageReceivedAction.execute(action.message)
    }

    /**
     * The when is exhaustive over the sealed ConfigAction, so a new subtype must be mapped to a
     * Single of Event here before this compiles.
     */
    private fun handleSingleAction(perform: Observable<Action.ConfigAction>): Observable<Event> {
        return perform.switchMapSingle {
            when (it) {
                Action.ConfigAction.Start -> launchAirship()
                is Action.ConfigAction.Enable -> initializeMarketing(it)
                Action.ConfigAction.Disable -> deInitializeMarketing()
                Action.ConfigAction.LoadConfiguration -> loadConfiguration()
            }
        }
    }

    private fun handleNewToken(newFirebaseTokenAction: NewFirebaseTokenAction, action: Action.NewToken) {
        newFirebaseTokenAction.execute(action.token)
    }

    private fun configureInitialState(initState: State, state: StateBuilder<State>) {
        state.initial = initState
    }

    // Inside reduce, the current state is the receiver (this).
    private fun ChangesBuilder<State, Event, Action>.registerChanges() {
        // Each branch returns the next state and, where work is needed, one action. Result
        // branches guarded by unexpected(event) expect the state that started the matching action.
        reduce { event ->
            when (event) {
                Event.Start -> {
                    if (this !is State.Start) unexpected(event)
                    Effect.WithAction(this, Action.ConfigAction.Start)
                }
                Event.Start.Failed -> {
                    if (this !is State.Start) unexpected(event)
                    Effect.WithAction(State.Error)
                }
                StartSucceeded -> {
                    // After a successful launch the configuration is loaded with no stored user
                    // choice.
                    if (this !is State.Start) unexpected(event)
                    Effect.WithAction(State.LoadingConfiguration(), Action.ConfigAction.LoadConfiguration)
                }
                is ConfigurationLoaded -> {
                    if (this !is State.LoadingConfiguration) unexpected(event)
                    // A choice made while loading, through enable, disable or logout, overrides
                    // the configuration's own. Example: disable() during the load gives
                    // userAllowed false, so even a configuration with userAllowed true falls to
                    // the else branch and ends in Disabled.
                    val userAllowed = this.userAllowed ?: event.result.configuration?.userAllowed
                    val airshipNamedUserId = event.result.configuration?.airshipNamedUserId
                    // Order matters: a switched-off SDK wins, a missing configuration means
                    // Disabled, and a configuration with isEnabled false also gives SdkDisabled
                    // before the user's choice is read.
                    when {
                        !event.result.isSdkEnabled -> Effect.WithAction(State.SdkDisabled)
                        event.result.configuration == null -> Effect.WithAction(State.Disabled)
                        !event.result.configuration.isEnabled -> Effect.WithAction(State.SdkDisabled)
                        // Enabling needs an explicit true and a named user id; a null userAllowed
                        // means no choice and ends in Disabled.
                        userAllowed == true && airshipNamedUserId != null -> Effect.WithAction(State.Enabling, Action.ConfigAction.Enable(airshipNamedUserId))
                        userAllowed == true && airshipNamedUserId == null -> {
                            if (Logger.isEnabled(LogLevel.ERROR)) {
                                Logger.error(this, "User has allowed marketing, but no airship named user is set", null)
                            }
                            Effect.WithAction(State.Disabled)
                        }
                        else -> Effect.WithAction(State.Disabled)
                    }
                }
                is ConfigurationFailed -> {
                    if (this !is State.LoadingConfiguration) unexpected(event)
                    Effect.WithAction(State.Error)
                }
                LoggedIn -> {
                    // Start and SdkDisabled ignore login; Start loads the configuration once the
                    // tool has launched. An in-flight load is kept so any pending userAllowed
                    // choice survives. Every other state reloads the configuration.
                    when (this) {
                        State.Start,
                        State.SdkDisabled,
                        is State.LoadingConfiguration -> Effect.WithAction(this)
                        else -> Effect.WithAction(State.LoadingConfiguration(), Action.ConfigAction.LoadConfiguration)
                    }
                }
                // Reaching Enabled is what lets token and message events through.
                InitializeSucceeded -> {
                    if (this != State.Enabling) unexpected(event)
                    Effect.WithAction(State.Enabled)
                }
                InitializeFailed -> {
                    if (this != State.Enabling) unexpected(event)
                    Effect.WithAction(State.Error)
                }
                EnableRequested -> {
                    when (this) {
                        State.Start -> unexpected(event)
                        is State.LoadingConfiguration -> Effect.WithAction(this.copy(userAllowed = true))
                        State.Enabled -> Effect.WithAction(this)
                        State.Enabling -> Effect.WithAction(this)
                        // Disabled, Disabling and Error reload the configuration with userAllowed
                        // fixed to true, so the reload enables as soon as a named user id is
                        // present.
                        State.Disabled -> Effect.WithAction(State.LoadingConfiguration(true), Action.ConfigAction.LoadConfiguration)
                        // Starting LoadConfiguration disposes the running Disable, so its
                        // deinitialize result is dropped.
                        State.Disabling -> Effect.WithAction(State.LoadingConfiguration(true), Action.ConfigAction.LoadConfiguration)
                        // Enable, disable, login and logout all keep SdkDisabled as it is.
                        State.SdkDisabled -> Effect.WithAction(this)
                        State.Error -> Effect.WithAction(State.LoadingConfiguration(true), Action.ConfigAction.LoadConfiguration)
                    }
                }
                DisableRequested -> {
                    when (this) {
                        State.Start -> unexpected(event)
                        is State.LoadingConfiguration -> Effect.WithAction(this.copy(userAllowed = false))
                        State.Enabled -> Effect.WithAction(State.Disabling, Action.ConfigAction.Disable)
                        // Disable is sent even while Enabling; the action switch disposes the
                        // running initialize.
                        State.Enabling -> Effect.WithAction(State.Disabling, Action.ConfigAction.Disable)
                        State.Disabling -> Effect.WithAction(this)
                        State.Disabled -> Effect.WithAction(this)
                        State.SdkDisabled -> Effect.WithAction(this)
                        // From Error, a reload with userAllowed false ends in Disabled or
                        // SdkDisabled, or in Error again if loading fails.
                        State.Error -> Effect.WithAction(State.LoadingConfiguration(false), Action.ConfigAction.LoadConfiguration)
                    }
                }
                DeinitializeSucceeded -> {
                    if (this != State.Disabling) unexpected(event)
                    Effect.WithAction(State.Disabled)
                }
                DeinitializeFailed -> {
                    if (this != State.Disabling) unexpected(event)
                    // A failed deinitialize reloads with no stored choice, so the configuration's
                    // own userAllowed decides the next state.
                    Effect.WithAction(State.LoadingConfiguration(), Action.ConfigAction.LoadConfiguration)
                }
                // Logout turns marketing off: an active or starting setup is deinitialized, a
                // pending load is forced to userAllowed false, and Error reloads with false.
                LoggedOut -> {
                    when (this) {
                        State.Start -> unexpected(event)
                        State.Enabled -> Effect.WithAction(State.Disabling, Action.ConfigAction.Disable)
                        State.Enabling -> Effect.WithAction(State.Disabling, Action.ConfigAction.Disable)
                        State.Disabled -> Effect.WithAction(this)
                        State.Disabling -> Effect.WithAction(this)
                        State.SdkDisabled -> Effect.WithAction(this)
                        is State.LoadingConfiguration -> Effect.WithAction(this.copy(userAllowed = false))
                        State.Error -> Effect.WithAction(State.LoadingConfiguration(false), Action.ConfigAction.LoadConfiguration)
                    }
                }
                is Event.NewToken -> {
                    // Only Enabled forwards the token; in any other state it is dropped, not kept
                    // for later.
                    if (this == State.Enabled)
                        Effect.WithAction(this, Action.NewToken(event.token))
                    else
                        Effect.WithAction(this)
                }
                is Event.MessageReceived -> {
                    if (this == State.Enabled)
                        Effect.WithAction(this, Action.MessageReceived(event.message))
                    else
                        Effect.WithAction(this)
                }
            }
        }
    }

    private fun launchAirship(): Single<Event> {
        // The launch runs from Start; a failure yields Event.Start.Failed, which moves Start to
        // Error.
        return rxSingle<Event>(CoroutineDispatchers.background) {
            startMarketingToolAction.execute()
            StartSucceeded
        }
            .doOnError { logLaunchError(it) }
            .onErrorReturnItem(Event.Start.Failed)
    }

    private fun logLaunchError(throwable: Throwable) {
        if (Logger.isEnabled(LogLevel.ERROR)) {
            Logger.error(this, "Failed to launch Airship!", throwable)
        }
    }

    private fun loadConfiguration(): Single<Event> {
        // The whole configuration result is wrapped in ConfigurationLoaded, and the reducer
        // decides what it means; a thrown error becomes ConfigurationFailed.
        return rxSingle<Event>(CoroutineDispatchers.background) {
            ConfigurationLoaded(getMarketingConfiguration.execute())
        }.doOnError { logConfigurationError(it) }
            .onErrorReturnItem(ConfigurationFailed)
    }

    private fun logConfigurationError(throwable: Throwable) {
        if (Logger.isEnabled(LogLevel.ERROR)) {
            Logger.error(this, "Failed to get marketing configuration", throwable)
        }
    }

    /**
     * Action is private: only the reducer creates actions, and only registerActions consumes them.
     */
    private sealed class Action {
        /**
         * All ConfigAction subtypes share the one switchMapSingle stream, so at most one of them
         * is in flight at a time.
         */
        sealed class ConfigAction : Action() {
            data object Start : ConfigAction()
            data object LoadConfiguration : ConfigAction()
            data class Enable(val airshipNamedUserId: String) : ConfigAction()
            data object Disable : ConfigAction()
        }

        data class NewToken(val token: String) : Action()

        data class MessageReceived(val message: RemoteMessage) : Action()
    }

    internal sealed class Event {
        /**
         * Failed is declared inside Start but is its own Event, referred to as Event.Start.Failed.
         */
        data object Start : Event() {
            data object Failed : Event()
        }

        data class NewToken(val token: String) : Event()

        data class MessageReceived(val message: RemoteMessage) : Event()
    }

    /**
     * Only SdkDisabled and Enabled have their own status value, and Enabled is the only state that
     * forwards tokens and messages.
     */
    sealed class State {
        data object Start : State()
        /**
         * userAllowed carries a choice made before or during the load: null for none, or true or
         * false from enable, disable, logout or a restart out of Disabled, Disabling or Error.
         */
        data class LoadingConfiguration(val userAllowed: Boolean? = null) : State()
        data object SdkDisabled : State()
        data object Enabling : State()
        data object Enabled : State()
        data object Disabling : State()
        data object Disabled : State()
        data object Error : State()
    }
}
