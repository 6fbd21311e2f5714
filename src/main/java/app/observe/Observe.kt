/*
 * Ties an Rx Single's subscription to a fragment's view lifecycle, so the callback stops once the
 * view is gone.
 */
package app.observe

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single

/** Delivers [single]'s value on the main thread while the fragment's view exists. */
fun <T : Any> Fragment.observe(single: Single<T>, onSuccess: (T) -> Unit) {
    val disposable = single.observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess)
    viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        // Disposing here drops a value not yet delivered. viewLifecycleOwner throws if it is read
        // before the view exists.
        override fun onDestroy(owner: LifecycleOwner) = disposable.dispose()
    })
}
