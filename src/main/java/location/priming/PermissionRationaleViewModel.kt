package location.priming

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** What [LocationPermissionFragment] asks of its view model: the two buttons and the flow's end. */
abstract class PermissionRationaleViewModel : ViewModel() {
    /** Subscriptions of the view model, disposed when it is cleared. */
    protected val disposables = CompositeDisposable()

    /** Emits once the priming flow is done and the screen should close. */
    abstract val resultObservable: Observable<Unit>

    abstract fun suppressRationale()

    abstract fun requestPermission(activity: FragmentActivity)

    override fun onCleared() {
        disposables.clear()
    }
}
