/*
 * Drives the app's navigation as a knot state machine. Android callbacks, intents and
 * message-center items become NavigationChange events, and a reducer turns each one into a new
 * NavigationState plus effects. Those effects start a timer, run workflow detection, or hand
 * commands to the attached processor on the main thread. Every state is written to the
 * SavedStateHandle and read back when the store is built. Startup waits for attachProcessor, which
 * fires both the timeout and a detection run; whichever of the two finishes second starts
 * navigation.
 */
package app.navigation

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.destination.DeepLinkResult
import app.destination.Destination
import app.destination.MessageCenter
import app.knot.flowPerform
import app.knot.name
import app.logging.LogLevel
import app.logging.Logger
import app.marketing.MessageStreamer
import app.navigation.state.NavigationChange
import app.navigation.state.NavigationEffect
import app.navigation.state.NavigationState
import app.navigation2.Feature
import app.rx.register
import de.halfbit.knot3.knot
import di.DeepLinkHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

/**
 * The handler, thread check, scheduler and delay default to main-looper values and two seconds;
 * passing others changes when Timeout fires and where dispatched commands run without touching the
 * reducer.
 */
internal class NavigationViewModel(
    private val detectWorkflow: Feature,
    private val appLinkParser: DeepLinkHandler,
    private val messageCenterStreamer: MessageStreamer,
    private val savedStateHandle: SavedStateHandle,
    private val mainHandler: Handler = Handler(Looper.getMainLooper()),
    private val isMainThread: () -> Boolean = {
        Thread.currentThread() == Looper.getMainLooper().thread
    },
    private val delayScheduler: Scheduler = AndroidSchedulers.mainThread(),
    private val delaySeconds: Long = 2L,
    private val initialState: NavigationState = NavigationState.Idle(),
) : ViewModelBase() {

    // The same holder is filled by attachProcessor and detachProcessor and read by the Dispatch
    // watcher, so commands go to whichever processor is attached when they run.
    private val processorHolder = EffectProcessorHolder(isMainThread)

    private val navigationStore = knot<NavigationState, NavigationChange, NavigationEffect> {
        name("Navigation")

        state {
            // A restored Idle state gets isStarted = false so that the next ProcessorAttached runs
            // the startup timer and detection again. A restored Active state is kept as it was.
            // The key must match the one written in watchAll.
            val initialState = savedStateHandle.get<NavigationState>("navigation_state")
                ?.let { if (it is NavigationState.Idle) it.copy(isStarted = false) else it }
                ?: this@NavigationViewModel.initialState
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warn(this, "Navigation starting with state: $initialState", null)
            }

            initial = initialState

            // Every state is saved here, which is what the restore above reads, so NavigationState
            // must be a type SavedStateHandle can store.
            watchAll { state ->
                savedStateHandle["navigation_state"] = state
                if (Logger.isLoggable(LogLevel.WARN)) {
                    Logger.warn(this, "Saving Navigation State: $state", null)
                }
            }
        }

        events {
            source {
                // Message-center items enter as DeepLinkResolved, so they follow the same priority
                // and pending rules as links parsed in onNewIntent.
                messageCenterStreamer.stream()
                    .map { NavigationChange.DeepLinkResolved(MessageCenter.Message(it)) }
            }
        }

        changes {
            reduce { change ->
                when (change) {
                    NavigationChange.ProcessorAttached ->
                        if (this is NavigationState.Idle && !isStarted) {
                            copy(isStarted = true) + NavigationEffect.Timeout + NavigationEffect.Perform
                        } else {
                            only
                        }

                    NavigationChange.Timeout -> {
                        // unexpected must not return, since the lines below read Idle-only fields.
                        // If detection has not reported yet, isTimedOut lets WorkflowDetected
                        // start navigation at once. Otherwise the destination it stored is opened
                        // now.
                        if (this !is NavigationState.Idle) unexpected(change)
                        if (destination == null) {
                            copy(isTimedOut = true).only
                        } else {
                            startNavigation(destination, pendingDestination)
                        }
                    }

                    // Failed detection arrives here as Pause. Each branch calls copy on its own
                    // subtype, which is why the two arms are written out separately.
                    NavigationChange.Pause -> when (this) {
                        is NavigationState.Idle -> copy(isPaused = true).only
                        is NavigationState.Active -> copy(isPaused = true).only
                    }

                    // Resume clears the pause and runs detection again. An Empty detection outcome
                    // is itself turned into Resume.
                    NavigationChange.Resume -> when (this) {
                        is NavigationState.Idle -> copy(isPaused = false) + NavigationEffect.Perform
                        is NavigationState.Active -> copy(isPaused = false) + NavigationEffect.Perform
                    }

                    is NavigationChange.WorkflowDetected -> when (this) {
                        is NavigationState.Idle -> {
                            // Idle always ends up with a destination to open. If detection
                            // finishes first, the result is stored and the timeout opens it. If
                            // the timeout came first, navigation starts here.
                            val detected = change.destination ?: DeepLinkResult()

                            if (!isTimedOut) {
                                copy(destination = detected).only
                            } else {
                                startNavigation(detected, pendingDestination)
                            }
                        }
                        is NavigationState.Active -> {
                            val detected = change.destination
                            when {
                                // With a null result, more than one stack goes home. A single
                                // stack is replaced with the default destination, a link that waited for a start step over it.
                                detected == null ->
                                    if (destinations.size > 1) goHome(this) else startNavigation(DeepLinkResult(), pendingDestination)
                                // The replace flag comes from the detection outcome and picks
                                // navigateTo; otherwise openFound handles the result.
                                change.replace -> navigateTo(this, detected)
                                else -> openFound(this, detected)
                            }
                        }
                    }

                    is NavigationChange.DestinationPopped -> {
                        // Popping is only valid once navigation is Active. In any other state,
                        // error throws IllegalStateException inside the reducer.
                        if (this !is NavigationState.Active) error("Unexpected $change in $this")
                        copy(destinations = popDestination(destinations, change.destination)) +
                            poppedAction(change.destination)
                    }

                    // In Idle, Start does nothing, because startup is driven by ProcessorAttached
                    // and the timeout instead.
                    NavigationChange.Start -> when (this) {
                        is NavigationState.Idle -> only
                        // A link waiting (for a start step shown, or for these checks, a return to the app under way) opens at their answer.
                        is NavigationState.Active -> this + NavigationEffect.Perform
                    }

                    NavigationChange.ClearAll -> {
                        if (this !is NavigationState.Active) error("Unexpected $change in $this")
                        // Only Active holds stacks to clear. The state changes but no effect is
                        // emitted.
                        copy(destinations = clearStacks(destinations)).only
                    }

                    is NavigationChange.DestinationPushed -> {
                        if (this !is NavigationState.Active) error("Unexpected $change in $this")
                        // Its fragment, attached as it shows (FragmentAttached), is the entry the stack keeps for it.
                        this + pushedAction(change.destination)
                    }

                    is NavigationChange.FragmentAttached -> {
                        if (this !is NavigationState.Active) error("Unexpected $change in $this")
                        // The stack records the fragment's class name, not the instance, and the
                        // attached action still receives the fragment itself.
                        copy(destinations = pushScreen(destinations, change.fragment.javaClass.name)) +
                            attachedAction(change.fragment)
                    }

                    is NavigationChange.FragmentDetached -> {
                        if (this !is NavigationState.Active) error("Unexpected $change in $this")
                        // Detaching leaves the stacks as they are and only emits the action.
                        this + detachedAction(change.fragment)
                    }

                    is NavigationChange.DestinationCompleted -> {
                        if (this !is NavigationState.Active) error("Unexpected $change in $this")
                        // Completion leaves the state unchanged and only emits the action.
                        this + completedAction(change.destination)
                    }

                    is NavigationChange.DestinationChanged -> when (this) {
                        is NavigationState.Idle -> copy(destination = change.destination) +
                            if (isTimedOut) NavigationEffect.Perform else null
                        is NavigationState.Active -> navigateTo(this, change.destination)
                    }

                    // Idle always finishes. In Active, take two stacks where the current one has a
                    // single entry that is not a step still to do: that goes home. With three
                    // entries, the top one is popped and the back result is Pop.
                    NavigationChange.BackPressed -> when (this) {
                        is NavigationState.Idle -> this + backAction(Slot.BackResult.Finish)
                        is NavigationState.Active -> when {
                            // Back on the last entry of the current stack goes home while other
                            // stacks exist. On the only stack it finishes, as on a start step still to do.
                            currentStack(destinations).entries.size == 1 ->
                                if (destinations.size > 1 && !isStepToDo(currentStack(destinations).destination)) {
                                    goHome(this)
                                } else {
                                    this + backAction(Slot.BackResult.Finish)
                                }
                            else -> copy(destinations = popCurrentStack(destinations)) + backAction(Slot.BackResult.Pop)
                        }
                    }

                    is NavigationChange.DeepLinkResolved -> when (this) {
                        is NavigationState.Idle -> copy(pendingDestination = change.destination).only
                        is NavigationState.Active -> {
                            // A lower-priority link waits until the current stack is left
                            val currentPriority = priorityOf(currentStack(destinations).destination)
                            // The comparison is strict, so a link of equal priority is followed
                            // right away: it waits only for the start checks, run again, to open over what they find (those
                            // of a return to the app, under way as the link arrives, would put the default screen over it).
                            if (currentPriority > priorityOf(change.destination)) {
                                // For example, a current priority of 2 against a link of priority
                                // 1 stores the link with no effect. A priority of 1 against 1
                                // takes the Perform branch below.
                                copy(pendingDestination = change.destination).only
                            } else {
                                copy(pendingDestination = change.destination) + NavigationEffect.Perform
                            }
                        }
                    }
                }
            }
        }

        actions {
            perform<NavigationEffect.Timeout> {
                // Each Timeout effect starts its own timer, and no earlier one is cancelled. After
                // delaySeconds on delayScheduler, it feeds Timeout back into the reducer.
                flatMapSingle {
                    Single
                        .timer(delaySeconds, TimeUnit.SECONDS, delayScheduler)
                        .map { NavigationChange.Timeout }
                }
            }

            flowPerform<NavigationEffect.Perform> {
                // With mapLatest, a new Perform cancels a detection still running, so only the
                // newest detect call becomes a change. Success becomes WorkflowDetected, Failed
                // becomes Pause, and Empty becomes Resume.
                mapLatest {
                    when (val outcome = detectWorkflow.detect()) {
                        is Feature.NavigationOutcome.Success -> NavigationChange.WorkflowDetected(
                            outcome.destination,
                            outcome.replace
                        )
                        is Feature.NavigationOutcome.Failed -> NavigationChange.Pause
                        Feature.NavigationOutcome.Empty -> NavigationChange.Resume
                    }
                }
            }

            watch<NavigationEffect.Dispatch> {
                // Processor commands always run on the main thread. They are dispatched directly
                // when already there and posted to mainHandler otherwise.
                if (isMainThread()) {
                    processorHolder.dispatch(it.command)
                } else {
                    mainHandler.post {
                        processorHolder.dispatch(it.command)
                    }
                }
            }
        }
    }
    // Emits the paused flag only when it flips, for example false, true, false. Repeated states
    // with the same flag emit nothing; getNavigationState returns this stream.
    private val distinctState = navigationStore.state
        .map { it.isPaused }
        .distinctUntilChanged()

    init {
        getCloseables().register(navigationStore)
    }

    override fun onFragmentAttached(fragment: Fragment) =
        navigationStore.change.accept(NavigationChange.FragmentAttached(fragment))

    override fun onStart() {
        navigationStore.change.accept(NavigationChange.Start)
    }

    override fun onFragmentDetached(fragment: Fragment) =
        navigationStore.change.accept(NavigationChange.FragmentDetached(fragment))

    override fun onDestinationCompleted(destination: Destination) =
        navigationStore.change.accept(
            NavigationChange.DestinationCompleted(
                destination
            )
        )

    override fun onDestinationChanged(destination: Destination) =
        navigationStore.change.accept(
            NavigationChange.DestinationChanged(
                destination
            )
        )

    override fun onBackPressed() =
        navigationStore.change.accept(NavigationChange.BackPressed)

    override fun onDestinationPushed(destination: Destination) =
        navigationStore.change.accept(NavigationChange.DestinationPushed(destination))

    override fun onDestinationPopped(destination: Destination) =
        navigationStore.change.accept(NavigationChange.DestinationPopped(destination))

    override fun getNavigationState(): Observable<Boolean> {
        return distinctState
    }

    override val isNavigating: Boolean
        get() =
            with(navigationStore.state.firstOrError().blockingGet()) {
                this is NavigationState.Idle
                    && !isPaused
            }

    override fun onNewIntent(intent: Intent) {
        // Parsing runs in a coroutine in viewModelScope, so it is cancelled along with the
        // ViewModel. A null result from handle sends no change.
        viewModelScope.launch {
            appLinkParser
                .handle(intent)
                ?.let { destination ->
                    navigationStore.change.accept(
                        NavigationChange.DeepLinkResolved(
                            destination
                        )
                    )
                }
        }
    }

    override fun onResume() =
        navigationStore.change.accept(NavigationChange.Resume)

    override fun attachProcessor(navigationProcessor: Slot) {
        // The processor is attached and the holder reset before ProcessorAttached is sent, so any
        // command dispatched after that change goes to the new processor.
        processorHolder attach navigationProcessor
        processorHolder.reset()
        navigationStore.change.accept(NavigationChange.ProcessorAttached)
    }

    // Only the holder is cleared and the navigation state stays as it is. A later attachProcessor
    // sends ProcessorAttached again, which changes nothing unless the state is an unstarted Idle.
    override fun detachProcessor() =
        processorHolder.attach(null)
}
