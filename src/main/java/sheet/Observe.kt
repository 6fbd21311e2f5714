package sheet

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** Hands each item to [onNext] on the main thread until [disposables] is disposed. */
fun <T : Any> Observable<T>.observe(disposables: CompositeDisposable, onNext: (T) -> Unit) {
    disposables.add(observeOn(AndroidSchedulers.mainThread()).subscribe(onNext))
}
