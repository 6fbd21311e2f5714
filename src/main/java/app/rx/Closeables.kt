package app.rx

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** Keeps [disposable] until the owner clears its closeables. */
fun CompositeDisposable.register(disposable: Disposable) {
    add(disposable)
}
