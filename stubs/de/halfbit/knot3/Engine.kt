// Stand-in for the Knot state-machine library (de.halfbit.knot3, not served by the registry):
// the loop shared by knot { } and compositeKnot { }. Changes are reduced one at a time in arrival
// order (also when an action or source emits while a change is being reduced); every new state is
// emitted to state subscribers (the latest one is replayed), then the effect's actions are performed.
package de.halfbit.knot3

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

internal open class Engine<State : Any, Change : Any, Action : Any>(initial: State) : Knot<State, Change> {
    private val states = BehaviorSubject.createDefault(initial)
    private val changes = PublishSubject.create<Change>().toSerialized()
    private val actions = PublishSubject.create<Action>().toSerialized()
    private val disposables = CompositeDisposable()

    override val state: Observable<State> = states.hide()
    override val change: Consumer<Change> = Consumer { changes.onNext(it) }

    fun start(
        reduce: (State, Change) -> Effect<State, Action>,
        stateWatchers: List<Watcher<State>>,
        performers: List<(Observable<Action>) -> Observable<out Change>>,
        sources: List<() -> Observable<out Change>>,
    ) {
        stateWatchers.forEach { watcher -> disposables.add(states.subscribe { watcher(it) }) }
        disposables.add(changes.subscribe { change ->
            val effect = reduce(states.value!!, change)
            if (effect.state !== states.value) states.onNext(effect.state)
            effect.actions.forEach(actions::onNext)
        })
        performers.forEach { perform -> disposables.add(perform(actions).subscribe { changes.onNext(it) }) }
        sources.forEach { source -> disposables.add(source().subscribe { changes.onNext(it) }) }
    }

    override fun dispose() = disposables.dispose()
    override fun isDisposed(): Boolean = disposables.isDisposed
}
