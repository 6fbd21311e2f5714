package app.booking.dates

import app.booking.model.RideState
import app.bootstrap.SuspendAction
import app.booking3.VoidAction
import app.event.SnackbarEventQueue
import de.halfbit.knot3.CompositeKnot
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.rx3.rxSingle
import result.Result2

/**
 * A session in the zone of the product being booked: each time the product changes, what the zone
 * offers is loaded: what loaded goes to the second queue and is called back, a failure to the first.
 */
class ZoneSession(
    private val knot: CompositeKnot<RideState>,
    private val loadAction: SuspendAction,
    private val onLoaded: VoidAction,
    private val snackbarEventQueue: SnackbarEventQueue,
    private val loadedQueue: SnackbarEventQueue,
    private val disposables: CompositeDisposable,
) {
    fun start() {
        disposables.add(
            knot.state.ofType(RideState.Ready::class.java)
                .map { it.product.id }
                .distinctUntilChanged()
                .switchMapSingle { rxSingle { loadAction.load() as Result2<*, *> } }
                .subscribe { result ->
                    when (result) {
                        is Result2.Success -> {
                            loadedQueue.accept(result.data!!)
                            onLoaded.invoke()
                        }
                        is Result2.Failure -> snackbarEventQueue.accept(result.error!!)
                    }
                }
        )
    }

    fun end() = disposables.clear()
}
