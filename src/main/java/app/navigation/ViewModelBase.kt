package app.navigation

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.destination.Destination
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * What the hosting activity sees of the navigation: its lifecycle calls, the screens it shows and
 * the processor that carries out the navigation.
 */
abstract class ViewModelBase : ViewModel() {
    private val closeables = CompositeDisposable()

    protected fun getCloseables(): CompositeDisposable = closeables

    override fun onCleared() {
        closeables.dispose()
    }

    abstract fun onStart()
    abstract fun onResume()
    abstract fun onNewIntent(intent: Intent)
    abstract fun onBackPressed()
    abstract fun onFragmentAttached(fragment: Fragment)
    abstract fun onFragmentDetached(fragment: Fragment)
    abstract fun onDestinationChanged(destination: Destination)
    abstract fun onDestinationPushed(destination: Destination)
    abstract fun onDestinationPopped(destination: Destination)
    abstract fun onDestinationCompleted(destination: Destination)
    abstract fun attachProcessor(navigationProcessor: Slot)
    abstract fun detachProcessor()

    /** Emits whether navigation is paused, each time that changes. */
    abstract fun getNavigationState(): Observable<Boolean>
    abstract val isNavigating: Boolean
}
