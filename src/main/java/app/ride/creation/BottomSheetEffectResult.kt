package app.ride.creation

import androidx.compose.runtime.DisposableEffectResult
import disposal.DisposableBag

/**
 * Lets Compose end the content's bindings when the effect ends.
 */
internal class BottomSheetEffectResult(
    private val disposables: DisposableBag
) : DisposableEffectResult {
    override fun dispose() {
        disposables.dispose()
    }
}
