package observation

import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow
import observers.ResultObserver

/** Runs [onEvent] for each value of [events] while the fragment's view is shown. */
fun <T : Any> observe(fragment: Fragment, events: Observable<T>, onEvent: (T) -> Unit) =
    ResultObserver.observe(fragment, events, onEvent)

/** The one result of [result], when it comes. */
fun <T : Any> observeResult(fragment: Fragment, result: Single<T>, onResult: (T) -> Unit) =
    observe(fragment, result.toObservable(), onResult)

/** Each state of [states] (a dialog to show). */
fun <T> observeState(fragment: Fragment, states: Flow<T>, onState: (T) -> Unit) =
    ResultObserver.observe(fragment, states, onState)

/** Each event of [events] (one-off, such as leaving the screen). */
fun <T> observeEvents(fragment: Fragment, events: Flow<T>, onEvent: (T) -> Unit) =
    ResultObserver.observe(fragment, events, onEvent)

/** [onSignal] once [signal] completes. */
fun observeSignal(fragment: Fragment, signal: Completable, onSignal: () -> Unit) =
    observe(fragment, signal.andThen(Observable.just(Unit))) { onSignal() }
