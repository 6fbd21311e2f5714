package app.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView

/** Shows [content] in this view inside the app's screen container. */
fun ComposeView.setScreenContent(content: @Composable () -> Unit) = app.compose.scaffold.setScreenContent(this, content = content)
