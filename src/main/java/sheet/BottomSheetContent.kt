package sheet

import androidx.compose.runtime.Composable
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * One step's content of the ride creation bottom sheet: what it draws, and what it binds to the
 * hosting fragment while it is shown (the bindings end when disposables is disposed).
 */
interface BottomSheetContent<F : Fragment> {
    val content: @Composable () -> Unit

    // Contents without side effects bind nothing.
    fun bind(fragment: F, disposables: CompositeDisposable) {}
}
