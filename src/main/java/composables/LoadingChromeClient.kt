/*
 * Mirrors WebView load progress into a SwitchState, which must be assigned before the first
 * progress callback.
 */
package composables

import android.webkit.WebChromeClient
import android.webkit.WebView

internal class LoadingChromeClient : WebChromeClient() {

    lateinit var state: SwitchState

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Still loading until the progress reaches 99.
        state.isChecked = newProgress < 99
    }
}
