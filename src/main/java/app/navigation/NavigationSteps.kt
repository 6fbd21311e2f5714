package app.navigation

import androidx.fragment.app.Fragment
import app.destination.Authentication
import app.destination.DeepLinkResult
import app.destination.Destination
import app.destination.MissingEmail
import app.destination.Onboarding
import app.destination.PaymentPrimer
import app.destination.PermissionsPriming
import app.navigation.state.NavigationEffect
import app.navigation.state.NavigationState
import app.navigation.state.NavigationState.Stack
import de.halfbit.knot3.Effect

// The steps NavigationViewModel's reducer is written in: stack bookkeeping and the effects that
// tell the processor what to show.

private fun NavigationState.dispatch(command: Slot.Command): Effect<NavigationState, NavigationEffect> =
    Effect.WithAction(this, NavigationEffect.Dispatch(command))

/** Leaves Idle: [destination] becomes the first stack; a pending link opens over it, or, while a start step outranks it, waits until the steps are done. */
internal fun startNavigation(destination: Destination, pendingDestination: Destination?) =
    if (pendingDestination == null || priorityOf(destination) > priorityOf(pendingDestination)) {
        NavigationState.Active(listOf(Stack(destination)), pendingDestination)
            .dispatch(Slot.Command.Open(destination, clear = true))
    } else {
        NavigationState.Active(addDestination(listOf(Stack(destination)), pendingDestination))
            .dispatch(Slot.Command.Open(destination, clear = true)) + resumeAction(pendingDestination)
    }

/** Replaces every stack with [destination]. */
internal fun navigateTo(state: NavigationState.Active, destination: Destination) =
    state.copy(destinations = listOf(Stack(destination)))
        .dispatch(Slot.Command.Open(destination, clear = true))

/** Back to the first stack; one the start opened for a step of its own (sign-in, onboarding, ...), done by now, gives way to the default screen, with a link that waited for a step over it. */
internal fun goHome(state: NavigationState.Active) = state.destinations.first().destination.let { first ->
    if (first == PaymentPrimer || isStepToDo(first)) startNavigation(DeepLinkResult(), state.pendingDestination)
    else state.pendingDestination?.let { link ->
        // A link that waited for the start checks opens over the first stack; one open already (followed again) stays.
        if (state.destinations.drop(1).any { it.destination == link }) state.copy(pendingDestination = null).dispatch(Slot.Command.Open(link, clear = false))
        else state.copy(destinations = addDestination(state.destinations.take(1), link), pendingDestination = null)
            .dispatch(Slot.Command.Home) + resumeAction(link)
    } ?: state.copy(destinations = state.destinations.take(1)).dispatch(Slot.Command.Home)
}

/**
 * The start checks found [destination] while screens show: it opens as its own stack, and a link that waited for them
 * over it, as at the start, unless it outranks the link, or the link waited for a start step shown (sign-in,
 * onboarding) and another one still to do came next: it waits until the steps are done.
 */
internal fun openFound(state: NavigationState.Active, destination: Destination) = state.pendingDestination?.takeUnless { link ->
    priorityOf(destination) > priorityOf(link) || isStepToDo(destination) && priorityOf(currentStack(state.destinations).destination) > priorityOf(link)
}?.let { link ->
    state.copy(destinations = addDestination(addDestination(state.destinations, destination), link), pendingDestination = null)
        .dispatch(Slot.Command.Open(destination, clear = false)) + resumeAction(link)
} ?: state.copy(destinations = addDestination(state.destinations, destination)).dispatch(Slot.Command.Open(destination, clear = false))

/** A start step the checks open until it is done (the failed payments priming is done once seen): a root, as the start opens it first. */
internal fun isStepToDo(destination: Destination) = when (destination) {
    Authentication, Onboarding, PermissionsPriming, MissingEmail, is Destination.Step -> true
    else -> false
}

/** A destination with a stack of its own already keeps it: one stack per destination. */
internal fun addDestination(stacks: List<Stack>, destination: Destination) =
    if (stacks.any { it.destination == destination }) stacks else stacks + Stack(destination)

internal fun popDestination(stacks: List<Stack>, destination: Destination) =
    stacks.filterNot { it.destination == destination }

/** Forgets the stacks behind the current one. */
internal fun clearStacks(stacks: List<Stack>) = stacks.takeLast(1)

internal fun currentStack(stacks: List<Stack>) = stacks.last()

internal fun pushScreen(stacks: List<Stack>, screen: String) =
    stacks.dropLast(1) + currentStack(stacks).let { it.copy(entries = it.entries + screen) }

internal fun popCurrentStack(stacks: List<Stack>) =
    stacks.dropLast(1) + currentStack(stacks).let { it.copy(entries = it.entries.dropLast(1)) }

internal fun openAction(destination: Destination) = NavigationEffect.Dispatch(Slot.Command.Open(destination, clear = false))

internal fun resumeAction(destination: Destination) = openAction(destination)

internal fun pushedAction(destination: Destination) = NavigationEffect.Dispatch(Slot.Command.Push(destination))

internal fun poppedAction(destination: Destination) = NavigationEffect.Dispatch(Slot.Command.Close(destination))

internal fun backAction(result: Slot.BackResult) = NavigationEffect.Dispatch(Slot.Command.Back(result))

/** A finished workflow step (sign-in, onboarding, ...) runs the startup checks again for the next one. */
internal fun completedAction(destination: Destination): NavigationEffect = NavigationEffect.Perform

/** The processor attached or detached the fragment itself; only the stack records it. */
internal fun attachedAction(fragment: Fragment): NavigationEffect? = null

internal fun detachedAction(fragment: Fragment): NavigationEffect? = null

/** Startup workflow screens outrank everything else; links to others wait until they are left. */
internal fun priorityOf(destination: Destination) = when (destination) {
    Authentication, Onboarding -> 1
    else -> 0
}
