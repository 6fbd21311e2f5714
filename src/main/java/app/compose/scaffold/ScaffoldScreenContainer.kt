/*
 * Wraps a screen in the app theme and a Material Scaffold, passing the same state to the optional
 * top-bar and bottom-bar slots and to the content. The scaffold state is remembered before the
 * theme is applied, and its snackbar host state goes to the content, so snackbars the content
 * shows appear in this scaffold's own host.
 */
package app.compose.scaffold

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import theme.AppTheme

@Composable
fun <T> ScaffoldScreenContainer(
  content: @Composable (State<T>, contentState: SnackbarHostState) -> Unit,
  state: State<T>,
  modifier: Modifier = Modifier,
  firstSlot: @Composable ((State<T>) -> Unit)? = null,
  secondSlot: @Composable ((State<T>) -> Unit)? = null,
) {
  val langState = rememberScaffoldState()

  AppTheme {
    // The system bar insets go on the whole scaffold, so the bars and the content all stay clear
    // of the system bars.
    val mod = modifier.systemBarsPadding()

    val bgColor = AppTheme.colors.background

    Scaffold(
      modifier = mod,
      scaffoldState = langState,
      topBar = { firstSlot?.invoke(state) },
      snackbarHost = { SnackbarHost(it) },
      bottomBar = { secondSlot?.invoke(state) },
      backgroundColor = bgColor,
    ) { vs ->
      Box(Modifier.background(bgColor).padding(vs)) {
        content.invoke(state, langState.snackbarHostState)
      }
    }
  }
}
