package app.booking.dates

/** A feature's stream of signals for the screen (ActionsSignalFeature: the cancellation notes to show). */
interface Observable<T : Any> {
    fun observe(): io.reactivex.rxjava3.core.Observable<T>
}
