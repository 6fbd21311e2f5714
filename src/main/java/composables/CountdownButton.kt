/*
 * Wraps TimedButton with a single text label centred inside it, passing the colours, duration and
 * click handler straight through to it.
 */
package composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import buttons.TimedButton
import kotlin.time.Duration

/**
 * disabledContentColor defaults to contentColor, so unless a caller passes one, the label colour
 * does not change between enabled and disabled states.
 */
@Composable
fun CountdownButton(
    text: String,
    backgroundColor: Color,
    contentColor: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    duration: Duration = Duration.ZERO,
    disabledContentColor: Color = contentColor,
) = TimedButton(
    modifier = modifier,
    backgroundColor = backgroundColor,
    duration = duration,
    contentColor = contentColor,
    disabledContentColor = disabledContentColor,
    onClick = onClick
) {
    // Padding comes before fillMaxWidth, so the box still takes the full available width while the
    // text is centred in the area 26 dp in from each edge.
    Box(
        modifier = Modifier
            .padding(start = 26.dp, end = 26.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text)
    }
}
