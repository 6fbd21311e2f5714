/*
 * Wraps a CompositeDisposable so that ending a DisposableEffect disposes every subscription bound
 * to the sheet.
 */
package app.ride.creation

import androidx.compose.runtime.DisposableEffectResult
import io.reactivex.rxjava3.disposables.CompositeDisposable

internal class BottomSheetEffectResult(
    private val disposables: CompositeDisposable
) : DisposableEffectResult {
    override fun dispose() {
        disposables.dispose()
    }
}
