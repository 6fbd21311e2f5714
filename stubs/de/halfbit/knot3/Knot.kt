// Stand-in for the Knot state-machine library (de.halfbit.knot3, not served by the registry):
// a store that reduces changes to states, performs the actions reducers return and takes changes
// from event sources. Only what the app calls.
package de.halfbit.knot3

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

interface Store<State : Any> : Disposable {
    val state: Observable<State>
}

interface Knot<State : Any, Change : Any> : Store<State> {
    val change: Consumer<Change>
}

fun <State : Any, Change : Any, Action : Any> knot(
    block: KnotBuilder<State, Change, Action>.() -> Unit
): Knot<State, Change> = KnotBuilder<State, Change, Action>().also(block).build()

class KnotBuilder<State : Any, Change : Any, Action : Any> internal constructor() {
    private val stateBuilder = StateBuilder<State>()
    private val changesBuilder = ChangesBuilder<State, Change, Action>()
    private val actionsBuilder = ActionsBuilder<Change, Action>()
    private val eventsBuilder = EventsBuilder<Change>()

    fun state(block: StateBuilder<State>.() -> Unit) = stateBuilder.block()
    fun changes(block: ChangesBuilder<State, Change, Action>.() -> Unit) = changesBuilder.block()
    fun actions(block: ActionsBuilder<Change, Action>.() -> Unit) = actionsBuilder.block()
    fun events(block: EventsBuilder<Change>.() -> Unit) = eventsBuilder.block()

    internal fun build(): Knot<State, Change> {
        val reducer = checkNotNull(changesBuilder.reducer) { "changes { reduce { } } must be declared" }
        return Engine<State, Change, Action>(stateBuilder.initialState()).also {
            it.start(
                reduce = { state, change -> state.reducer(change) },
                stateWatchers = stateBuilder.watchers,
                performers = actionsBuilder.performers,
                sources = eventsBuilder.sources,
            )
        }
    }
}

class StateBuilder<State : Any> internal constructor() {
    var initial: State? = null
    internal val watchers = mutableListOf<Watcher<State>>()

    fun watchAll(watcher: Watcher<State>) {
        watchers += watcher
    }

    internal fun initialState(): State = checkNotNull(initial) { "state { initial } must be set" }
}

class ChangesBuilder<State : Any, Change : Any, Action : Any> internal constructor() :
    EffectBuilder<State, Action>() {
    internal var reducer: Reducer<State, Change, Action>? = null

    fun reduce(reducer: Reducer<State, Change, Action>) {
        this.reducer = reducer
    }
}

class ActionsBuilder<Change : Any, Action : Any> internal constructor() {
    @PublishedApi
    internal val performers = mutableListOf<(Observable<Action>) -> Observable<out Change>>()

    inline fun <reified A : Action> perform(noinline transformer: Observable<A>.() -> Observable<out Change>) {
        performers += { actions -> actions.ofType(A::class.java).transformer() }
    }

    inline fun <reified A : Action> watch(noinline watcher: Watcher<A>) {
        performers += { actions -> actions.ofType(A::class.java).doOnNext { watcher(it) }.ignoreElements().toObservable() }
    }
}

class EventsBuilder<Change : Any> internal constructor() {
    internal val sources = mutableListOf<() -> Observable<out Change>>()

    fun source(source: () -> Observable<out Change>) {
        sources += source
    }
}
