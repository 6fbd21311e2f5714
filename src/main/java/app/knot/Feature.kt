package app.knot

import de.halfbit.knot3.CompositeKnot

/** A part of a composite knot: registers its reducers, actions and event sources on it. */
interface Feature<State : Any> {
    fun install(knot: CompositeKnot<State>)
}
