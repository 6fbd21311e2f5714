package auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/** Tells the screen when the user was signed out: for any cause, or only because the backend refused the token. */
abstract class UnauthorizedViewModel : ViewModel() {
    abstract fun observeAllCauses(): Observable<Unit>
    abstract fun observeBackendCauses(): Observable<Unit>

    /** [observeAllCauses] for an observer of the screen: subscribed while it is active. */
    val unauthorizedEvent: LiveData<Unit> get() = observeAllCauses().toLiveData()

    /** [observeBackendCauses] for an observer of the screen. */
    val failedEvent: LiveData<Unit> get() = observeBackendCauses().toLiveData()

    private fun Observable<Unit>.toLiveData(): LiveData<Unit> = object : LiveData<Unit>() {
        private var subscription: Disposable? = null

        override fun onActive() {
            subscription = subscribe { postValue(it) }
        }

        override fun onInactive() {
            subscription?.dispose()
        }
    }
}
