/*
 * Embeds an Android WebView in Compose and loads the URL held in a SwitchState. The AndroidView
 * factory builds the view once: it runs onInit, attaches the chrome client, wraps the view in a
 * FrameLayout and stores it in a remembered pointer. Writing the pointer recomposes, and only then
 * do the load and dispose effects attach to the view.
 */
package composables

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun WebView(
    state: SwitchState,
    modifier: Modifier = Modifier,
    onInit: (WebView) -> Unit = { },
    onUpdate: (WebView) -> Unit = { }
) {
    // Holds null until the factory stores the view, so the effects below are skipped on the first
    // composition.
    val webViewPointer = remember { mutableStateOf<WebView?>(null) }
    // Lets the disposer call the onUpdate from the latest composition rather than the one in which
    // the effect started.
    val action = rememberUpdatedState(onUpdate)
    getWebView(webViewPointer)?.also {
        DisposableEffect(it) { createDisposer(it, action) }
        // Keyed on the view, the state object and its text, so a new text loads again; a null text loads nothing.
        LaunchedEffect(it, state, state.text) { state.text?.let { state -> it.loadUrl(state) } }
    }
    val loadingEventHandler = remember { LoadingChromeClient() }
    // Reassigned on each recomposition so the client holds the state passed in this call.
    loadingEventHandler.state = state
    BoxWithConstraints(modifier) {
        // A fixed Compose width maps to MATCH_PARENT. Any other constraint maps to WRAP_CONTENT,
        // and the height is handled the same way.
        val width = if (constraints.hasFixedWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        val height = if (constraints.hasFixedHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        AndroidView(factory = { createFrameLayout(onInit, width, height, loadingEventHandler, webViewPointer, it) })
    }
}
private fun createFrameLayout(
    onInit: WebView.() -> Unit,
    width: Int,
    height: Int,
    loadingEventHandler: LoadingChromeClient,
    webViewPointer: MutableState<WebView?>,
    context: Context
) = WebView(context).apply {
    onInit()
    layoutParams = ViewGroup.LayoutParams(width, height)
    webChromeClient = loadingEventHandler
    storeWebView(webViewPointer, this)
}.let { webView ->
    FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(width, height)
        addView(webView)
    }
}
private fun DisposableEffectScope.createDisposer(view: WebView, callback: State<WebView.() -> Unit>) =
    WebViewDisposer(view, callback)
private fun getWebView(webViewPointer: MutableState<WebView?>) = webViewPointer.value
private fun storeWebView(webViewPointer: MutableState<WebView?>, value: WebView) {
    webViewPointer.value = value
}
internal fun readCallback(callback: State<WebView.() -> Unit>) = callback.value

@Composable
fun rememberWebViewState(url: String): SwitchState {
    // Keyed on url, so a new url yields a fresh state, while recompositions with the same url keep
    // one state object.
    return remember(url) { SwitchState().apply { text = url } }
}
