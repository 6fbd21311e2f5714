package app.knot

import android.util.Log
import de.halfbit.knot3.ActionsBuilder
import de.halfbit.knot3.CompositeKnotBuilder
import de.halfbit.knot3.EventsBuilder
import de.halfbit.knot3.KnotBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.rx3.rxMaybe

/** Names the knot: each state it takes is logged under that name. */
fun <State : Any> KnotBuilder<State, *, *>.name(name: String) = state { watchAll { Log.d(name, "state: $it") } }

/** Names the composite knot: each state it takes is logged under that name. */
fun <State : Any> tagKnot(builder: CompositeKnotBuilder<State>, name: String) =
    builder.state { watchAll { Log.d(name, "state: $it") } }

/** Performs actions of type [A] as a coroutine flow of changes. */
@Suppress("UNCHECKED_CAST")
inline fun <reified A : Any> ActionsBuilder<*, *>.flowPerform(noinline transformer: Flow<A>.() -> Flow<Any>) =
    (this as ActionsBuilder<Any, Any>).perform<A> { asFlow().transformer().asObservable() }

/** Takes changes from a coroutine flow, collected while the knot runs. */
fun <Change : Any> EventsBuilder<Change>.flowSource(source: () -> Flow<Change>) =
    source { source().asObservable() }

/** Runs [block] once when the knot starts; its result, if any, is the change it reduces. */
fun <Change : Any> EventsBuilder<Change>.effects(block: suspend () -> Change?) =
    source { rxMaybe { block() }.toObservable() }
