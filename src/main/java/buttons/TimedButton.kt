/*
 * Shows a pill-shaped button that takes clicks while a countdown runs and draws the time left as a
 * full-colour bar over a faded copy of the background. The time left is composition state, and a
 * launched effect lowers it step by step. Each change redraws the bar and may turn the button off.
 */
package buttons

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

/**
 * A rounded button that takes clicks (to [onClick]) while its [duration] runs, its background
 * emptying from end to start a second at a time; once the time has run out (a zero duration: at
 * once) it is disabled.
 */
@Composable
fun TimedButton(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    duration: Duration,
    contentColor: Color,
    disabledContentColor: Color,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Keyed on duration, so passing a new duration starts the countdown again from its full value.
    var rest by remember(duration) { mutableStateOf(duration) }
    // Also keyed on duration: a new duration cancels the running loop and starts another one
    // against the reset state.
    LaunchedEffect(duration) {
        while (rest.isPositive()) {
            // Steps are at most one second long. With 2.5 s left, it waits 1 s, then 1 s, then 0.5
            // s, and ends at exactly zero.
            val step = minOf(rest, 1.seconds)
            delay(step)
            rest -= step
        }
    }
    // A zero or negative duration makes this false from the start, so the button never takes a
    // click.
    val enabled = rest.isPositive()
    // The bar's width is rest / duration of the full width: 10 s left of 30 s fills a third. The
    // bar is drawn only while enabled, so a zero duration never reaches that division.
    Box(
        modifier = modifier
            .sizeIn(minWidth = 116.dp, minHeight = 36.dp)
            .clip(RoundedCornerShape(50))
            .background(backgroundColor.copy(alpha = backgroundColor.alpha * 0.4f))
            .drawBehind { if (enabled) drawRect(backgroundColor, size = size.copy(width = size.width * (rest / duration).toFloat())) }
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Content switches to disabledContentColor once the time has run out.
        CompositionLocalProvider(LocalContentColor provides if (enabled) contentColor else disabledContentColor) {
            content()
        }
    }
}
