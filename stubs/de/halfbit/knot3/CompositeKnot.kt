// Stand-in for the Knot state-machine library (de.halfbit.knot3, not served by the registry):
// a knot whose reducers, actions and event sources are registered by several "primes"
// (features) and which starts when compose() is called. A change goes to the reducer registered
// for its own class.
package de.halfbit.knot3

import io.reactivex.rxjava3.core.Observable
import kotlin.reflect.KClass

interface CompositeKnot<State : Any> : Knot<State, Any> {
    fun <Change : Any, Action : Any> registerPrime(block: DelegatingPrimeBuilder<State, Change, Action>.() -> Unit)
    fun compose()
}

fun <State : Any> compositeKnot(block: CompositeKnotBuilder<State>.() -> Unit): CompositeKnot<State> {
    val builder = StateBuilder<State>()
    CompositeKnotBuilder(builder).block()
    return DefaultCompositeKnot(builder)
}

class CompositeKnotBuilder<State : Any> internal constructor(private val stateBuilder: StateBuilder<State>) {
    fun state(block: StateBuilder<State>.() -> Unit) = stateBuilder.block()
}

class DelegatingPrimeBuilder<State : Any, Change : Any, Action : Any> internal constructor(
    private val primes: Primes<State>,
) {
    fun changes(block: DelegatingChangesBuilder<State, Change, Action>.() -> Unit) =
        DelegatingChangesBuilder<State, Change, Action>(primes).block()

    @Suppress("UNCHECKED_CAST")
    fun actions(block: ActionsBuilder<Change, Action>.() -> Unit) {
        val builder = ActionsBuilder<Change, Action>().also(block)
        builder.performers.forEach { perform -> primes.performers += { actions -> perform(actions as Observable<Action>) } }
    }

    fun events(block: EventsBuilder<Change>.() -> Unit) {
        primes.sources += EventsBuilder<Change>().also(block).sources
    }
}

class DelegatingChangesBuilder<State : Any, Change : Any, Action : Any> internal constructor(
    private val primes: Primes<State>,
) : EffectBuilder<State, Action>() {

    inline fun <reified C : Change> reduce(noinline reducer: Reducer<State, C, Action>) = reduce(C::class, reducer)

    @Suppress("UNCHECKED_CAST")
    @PublishedApi
    internal fun <C : Change> reduce(type: KClass<C>, reducer: Reducer<State, C, Action>) {
        check(type !in primes.reducers) { "Reducer for $type is already registered" }
        primes.reducers[type] = { state, change -> state.reducer(change as C) as Effect<State, Any> }
    }
}

internal class Primes<State : Any> {
    val reducers = mutableMapOf<KClass<*>, (State, Any) -> Effect<State, Any>>()
    val performers = mutableListOf<(Observable<Any>) -> Observable<out Any>>()
    val sources = mutableListOf<() -> Observable<out Any>>()
}

internal class DefaultCompositeKnot<State : Any>(private val stateBuilder: StateBuilder<State>) :
    Engine<State, Any, Any>(stateBuilder.initialState()), CompositeKnot<State> {
    private var primes: Primes<State>? = Primes()

    override fun <Change : Any, Action : Any> registerPrime(
        block: DelegatingPrimeBuilder<State, Change, Action>.() -> Unit
    ) {
        DelegatingPrimeBuilder<State, Change, Action>(checkNotNull(primes) { "registerPrime after compose()" }).block()
    }

    override fun compose() {
        val primes = checkNotNull(primes) { "compose() called twice" }
        this.primes = null
        start(
            reduce = { state, change ->
                val reducer = checkNotNull(primes.reducers[change::class]) { "No reducer for $change" }
                reducer(state, change)
            },
            stateWatchers = stateBuilder.watchers,
            performers = primes.performers,
            sources = primes.sources,
        )
    }
}
