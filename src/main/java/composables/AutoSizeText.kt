/*
 * Wraps Text in two variants that shrink their font until the text fits, one checking height and
 * one checking width. Each keeps a remembered copy of the style, and an overflowing layout writes
 * a smaller copy, which recomposes and lays out again until no overflow remains.
 */
package composables

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

//A text whose font size shrinks by 10% on every layout that overflows its height
@Composable
fun AutoSizeHeightText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
    color: Color = Color.Unspecified
) {
    // Initialised from style only on first composition, so the shrunken size persists across
    // recompositions.
    var textStyle by remember { mutableStateOf(style) }
    Text(
        text = text,
        color = color,
        modifier = modifier,
        maxLines = maxLines,
        onTextLayout = { result ->
            if (result.didOverflowHeight) {
                // Each step multiplies by 0.9, so a 20.sp font becomes 18.sp, then 16.2.sp.
                textStyle = textStyle.copy(fontSize = textStyle.fontSize * 0.9)
            }
        },
        style = textStyle
    )
}

//A single-line text whose font size shrinks by 10% on every layout that overflows its width
@Composable
fun AutoSizeWidthText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified
) {
    var textStyle by remember { mutableStateOf(style) }
    Text(
        text = text,
        color = color,
        modifier = modifier,
        softWrap = false,
        maxLines = 1,
        onTextLayout = { result ->
            if (result.didOverflowWidth) {
                textStyle = textStyle.copy(fontSize = textStyle.fontSize * 0.9)
            }
        },
        style = textStyle
    )
}
