package viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** Base of the app's view models: Rx subscriptions added to [disposables] end when the view model is cleared. */
abstract class BaseViewModel : ViewModel() {

    protected val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    companion object {
        /** Compose stability flags of this class (unstable: it holds mutable state). */
        const val STABILITY = 8
    }
}
