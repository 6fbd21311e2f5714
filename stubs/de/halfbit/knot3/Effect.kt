// Stand-in for the Knot state-machine library (de.halfbit.knot3, not served by the registry):
// a reducer's result (new state plus the actions to perform) and the helpers reducers use.
package de.halfbit.knot3

typealias Reducer<State, Change, Action> = State.(change: Change) -> Effect<State, Action>
typealias Watcher<Type> = (value: Type) -> Unit

sealed class Effect<State : Any, Action : Any> {
    abstract val state: State
    internal abstract val actions: List<Action>

    data class WithAction<State : Any, Action : Any>(
        override val state: State,
        val action: Action? = null,
    ) : Effect<State, Action>() {
        override val actions: List<Action> get() = listOfNotNull(action)
    }

    data class WithActions<State : Any, Action : Any>(
        override val state: State,
        override val actions: List<Action>,
    ) : Effect<State, Action>()

    operator fun plus(action: Action?): Effect<State, Action> =
        if (action == null) this else WithActions(state, actions + action)
}

abstract class EffectBuilder<State : Any, Action : Any> {
    val State.only: Effect<State, Action> get() = Effect.WithAction(this)
    operator fun State.plus(action: Action?): Effect<State, Action> = Effect.WithAction(this, action)
    fun State.unexpected(change: Any): Nothing = error("Unexpected $change in $this")
}
