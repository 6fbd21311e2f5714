package composables

import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

// Hands the web view to the most recent callback once the effect leaves the composition.
class WebViewDisposer(
    private val view: WebView,
    private val callback: State<WebView.() -> Unit>
) : DisposableEffectResult {
    /**
     * Reads the callback only at dispose time, so the newest onUpdate receives the view.
     */
    override fun dispose() { readCallback(callback).invoke(view) }
}
