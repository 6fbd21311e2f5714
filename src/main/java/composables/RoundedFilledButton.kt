/*
 * Draws a rounded text button on a FloatingActionButton whose look and click handling depend on
 * checked. When checked, it uses the given colors, rests at 2dp elevation and forwards clicks;
 * otherwise it switches to the theme's disabled colors, rests flat and drops clicks.
 */
package composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import theme.AppTheme

@Composable
fun RoundedFilledButton(
    text: String,
    modifier: Modifier = Modifier,
    checked: Boolean = true,
    checkedColor: Color = AppTheme.colors.primary,
    checkedContentColor: Color = AppTheme.colors.onPrimary,
    onClick: () -> Unit,
) {
    // The disabled color pair always comes from AppTheme and has no parameter to override it.
    val c = if (checked) checkedColor else AppTheme.colors.disabled
    val cc = if (checked) checkedContentColor else AppTheme.colors.onDisabled

    FloatingActionButton(
        onClick = {
            // clicks are ignored while the button is not checked
            if (checked) onClick()
        },
        modifier = modifier.sizeIn(minWidth = 116.dp, minHeight = 36.dp),
        backgroundColor = c,
        contentColor = cc,
        elevation = FloatingActionButtonDefaults.elevation(
            defaultElevation = if (checked) 2.dp else 0.dp,
            pressedElevation = 2.dp,
        ),
    ) {
        // Horizontal padding keeps the label 26dp from each edge, inside the 116dp by 36dp minimum
        // size.
        Box(modifier = Modifier.padding(start = 26.dp, end = 26.dp), contentAlignment = Alignment.Center) {
            Text(text = text)
        }
    }
}
