/*
 * Fills a screen with a themed Surface in the app's background color and draws the given content
 * inside it.
 */
package app.compose.scaffold

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.AppTheme

@Composable
fun ScreenContainer(
  modifier: Modifier = Modifier,
  content: @Composable () -> Unit,
) = AppTheme {
  val bgColor = AppTheme.colors.background
  Surface(modifier, color = bgColor, content = content)
}
